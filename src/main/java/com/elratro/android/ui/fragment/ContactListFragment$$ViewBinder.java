/*
 * Binds ContactListFragment's five view fields to views found by id in source, and clears them
 * again in unbind. Each lookup must succeed and be castable to the field's type; if not, Butter
 * Knife fails using the quoted field description.
 */
package com.elratro.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class ContactListFragment$$ViewBinder<T extends com.elratro.android.ui.fragment.ContactListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.rl_nodata, "field 'mLlNoData'");
    target.mLlNoData = finder.castView(view, R.id.rl_nodata, "field 'mLlNoData'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    // The field mRvContact is filled from the rv_stream id.
    view = finder.findRequiredView(source, R.id.rv_stream, "field 'mRvContact'");
    target.mRvContact = finder.castView(view, R.id.rv_stream, "field 'mRvContact'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field stops the fragment from holding its views after they are unbound.
    target.mTipView = null;
    target.mLlNoData = null;
    target.mRefreshLayout = null;
    target.mFlContent = null;
    target.mRvContact = null;
  }
}
