/*
 * Fills StreamListFragment's tip view, refresh layout, content frame and recycler view by resource
 * id when the layout is bound, and clears those fields again on unbind.
 */
package com.elratro.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class StreamListFragment$$ViewBinder<T extends StreamListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.rv_stream, "field 'mRvNews'");
    target.mRvNews = finder.castView(view, R.id.rv_stream, "field 'mRvNews'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the old view tree.
    target.mTipView = null;
    target.mRefreshLayout = null;
    target.mFlContent = null;
    target.mRvNews = null;
  }
}
