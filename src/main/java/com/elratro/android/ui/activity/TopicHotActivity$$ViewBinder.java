/*
 * Binds the views of TopicHotActivity: bind looks up seven required views by id in the given
 * source and assigns each, cast to its widget type, to a field of the activity, and unbind sets
 * those same fields back to null. The activity's fields are written directly, so they must be
 * reachable from this package.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

/**
 * The type bound lets this binder serve TopicHotActivity or any subclass of it for the same seven
 * fields.
 */
public class TopicHotActivity$$ViewBinder<T extends TopicHotActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Each lookup is a required one and carries the field name, which the finder uses to describe
    // the field when the id cannot be found or cast.
    target.mIvBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'"), R.id.iv_back, "field 'mIvBack'");
    target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tab_title, "field 'mTvTitle'"), R.id.tv_tab_title, "field 'mTvTitle'");
    target.mIvDetail = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'"), R.id.iv_detail, "field 'mIvDetail'");
    target.mTipView = (TipView) finder.castView((View) finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'"), R.id.tip_view, "field 'mTipView'");
    target.mRvTopic = (PowerfulRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_topic, "field 'mRvTopic'"), R.id.rv_topic, "field 'mRvTopic'");
    target.mRefreshLayout = (BGARefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mFlContent = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the activity's references to the views it was given in
    // bind.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvDetail = null;
    target.mTipView = null;
    target.mRvTopic = null;
    target.mRefreshLayout = null;
    target.mFlContent = null;
  }
}
