/*
 * Connects FeedListFragment's four view fields to its inflated layout. bind looks up each required
 * view by id in source, casts it to the field's type and stores it on target; the quoted field
 * name is the text used in the error if that view is absent. unbind sets the same four fields back
 * to null, so the fragment stops holding views after teardown. bind must run before any of these
 * fields is read.
 */
package com.elratro.android.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

public class FeedListFragment$$ViewBinder<T extends FeedListFragment> implements ButterKnife.ViewBinder<T> {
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
    target.mTipView = null;
    target.mRefreshLayout = null;
    target.mFlContent = null;
    target.mRvNews = null;
  }
}
