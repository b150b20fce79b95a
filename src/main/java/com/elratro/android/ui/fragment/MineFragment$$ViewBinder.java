/*
 * Copies four header views out of the inflated layout into MineFragment's fields in bind, failing
 * if any id is missing, and sets those same fields back to null in unbind so the fragment stops
 * holding them.
 */
package com.elratro.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field gets its view by id, cast to the field's type; the quoted text names the field in
   * the error when the lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_top, "field 'll_top'");
    target.ll_top = finder.castView(view, R.id.ll_top, "field 'll_top'");
    view = finder.findRequiredView(source, R.id.tv_top_nickname, "field 'tv_top_nickname'");
    target.tv_top_nickname = finder.castView(view, R.id.tv_top_nickname, "field 'tv_top_nickname'");
    view = finder.findRequiredView(source, R.id.ll_top_avatar, "field 'll_top_avatar'");
    target.ll_top_avatar = finder.castView(view, R.id.ll_top_avatar, "field 'll_top_avatar'");
    view = finder.findRequiredView(source, R.id.iv_right_arrow, "field 'mIvRightArrow'");
    target.mIvRightArrow = finder.castView(view, R.id.iv_right_arrow, "field 'mIvRightArrow'");
  }

  @Override public void unbind(T target) {
    target.ll_top = null;
    target.tv_top_nickname = null;
    target.ll_top_avatar = null;
    target.mIvRightArrow = null;
  }
}
