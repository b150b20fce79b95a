/*
 * ButterKnife binder for MsgReplyHeaderView. It fills the view's four package-private fields from
 * the inflated header layout and clears them again on unbind.
 */
package com.elratro.android.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class MsgReplyHeaderView$$ViewBinder<T extends com.elratro.android.ui.widget.MsgReplyHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field in the
    // message. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
  }

  @Override
  public void unbind(T target) {
    // Clears the references so the target no longer holds the views after unbinding.
    target.mTvName = null;
    target.mIvAvatar = null;
    target.mTvContent = null;
    target.mTvTime = null;
  }
}
