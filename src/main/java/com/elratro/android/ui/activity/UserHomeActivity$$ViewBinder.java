/*
 * Binds the seven view fields of UserHomeActivity to views found by id in the given source, and
 * clears them again on unbind. bind pairs each findRequiredView with castView, so a missing id or
 * a view of the wrong type is reported with the field name in the message. unbind nulls the same
 * fields that bind set.
 */
package com.elratro.android.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class UserHomeActivity$$ViewBinder<T extends UserHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
    target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
    view = finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'");
    target.mTabChannel = finder.castView(view, R.id.tab_channel, "field 'mTabChannel'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
    target.mVpContent = finder.castView(view, R.id.vp_content, "field 'mVpContent'");
    // The sw_user_home id fills the field mFlContent, a ScrollView; the message text names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.sw_user_home, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.sw_user_home, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.ll_user_home, "field 'mLlUserHome'");
    target.mLlUserHome = finder.castView(view, R.id.ll_user_home, "field 'mLlUserHome'");
    view = finder.findRequiredView(source, R.id.ll_user_detail, "field 'mLlUserDetail'");
    target.mLlUserDetail = finder.castView(view, R.id.ll_user_detail, "field 'mLlUserDetail'");
  }

  /**
   * Nulls every field assigned in bind, so the activity stops holding its views; any later access
   * from the activity finds null.
   */
  @Override
  public void unbind(T target) {
    target.mIvBack = null;
    target.mIvDetail = null;
    target.mTabChannel = null;
    target.mVpContent = null;
    target.mFlContent = null;
    target.mLlUserHome = null;
    target.mLlUserDetail = null;
  }
}
