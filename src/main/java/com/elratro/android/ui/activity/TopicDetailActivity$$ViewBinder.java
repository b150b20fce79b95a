/*
 * Binds the views of a TopicDetailActivity to its fields. bind looks up each view by resource id
 * in the source through the ButterKnife finder, casts it to the field's type and stores it on the
 * target. unbind sets the same nine fields back to null. bind must run before the activity touches
 * these fields, and unbind must come after the last use, or the fields are null.
 */
package com.elratro.android.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type bound keeps the binder usable for TopicDetailActivity and its subclasses; the fields it
 * writes must not be private.
 */
public class TopicDetailActivity$$ViewBinder<T extends TopicDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fails if the id is absent, and castView converts
   * the view to the field's declared type. The quoted text names the field in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_tab_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_tab_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
    target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'mIvCover'");
    target.mIvCover = finder.castView(view, R.id.iv_cover, "field 'mIvCover'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'mTvDetail'");
    target.mTvDetail = finder.castView(view, R.id.tv_detail, "field 'mTvDetail'");
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow'");
    target.mBtnFollow = finder.castView(view, R.id.btn_follow, "field 'mBtnFollow'");
    view = finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'");
    target.mTabChannel = finder.castView(view, R.id.tab_channel, "field 'mTabChannel'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
    target.mVpContent = finder.castView(view, R.id.vp_content, "field 'mVpContent'");
  }

  /**
   * Drops the view references so the target no longer holds the layout's views once unbinding
   * happens.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvDetail = null;
    target.mIvCover = null;
    target.mTvName = null;
    target.mTvDetail = null;
    target.mBtnFollow = null;
    target.mTabChannel = null;
    target.mVpContent = null;
  }
}
