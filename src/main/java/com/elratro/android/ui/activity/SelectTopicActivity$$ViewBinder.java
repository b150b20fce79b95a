/*
 * Binds seven views from SelectTopicActivity's layout into the activity's fields, and clears them
 * again. bind looks up each id in the source through the Finder, casts the view to the field's
 * type and stores it on the target. unbind sets the same seven fields to null so the target stops
 * holding those views.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class SelectTopicActivity$$ViewBinder<T extends com.elratro.android.ui.activity.SelectTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so ButterKnife fails with an error naming the quoted field if its
    // id is missing. The EditText field mEtSearch is filled from the tv_search id.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'mEtSearch'");
    target.mEtSearch = finder.castView(view, R.id.tv_search, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.rv_topic, "field 'mRvTopic'");
    target.mRvTopic = finder.castView(view, R.id.rv_topic, "field 'mRvTopic'");
    view = finder.findRequiredView(source, R.id.tv_no_topic, "field 'mTvNoTopic'");
    target.mTvNoTopic = finder.castView(view, R.id.tv_no_topic, "field 'mTvNoTopic'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
  }

  @Override
  public void unbind(T target) {
    target.mIvBack = null;
    target.mEtSearch = null;
    target.mTipView = null;
    target.mRvTopic = null;
    target.mTvNoTopic = null;
    target.mRefreshLayout = null;
    target.mFlContent = null;
  }
}
