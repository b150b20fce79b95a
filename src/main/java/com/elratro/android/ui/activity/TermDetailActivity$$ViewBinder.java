/*
 * Binds eight views from a layout into the fields of a TermDetailActivity and clears them again.
 * bind looks up each id in source through the finder, which fails with the quoted field
 * description if the id is absent, then casts the view to the field's declared type. unbind sets
 * the same eight fields back to null so the activity no longer holds its views.
 */
package com.elratro.android.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is bounded to TermDetailActivity so the binder can write that activity's package-private view
 * fields directly.
 */
public class TermDetailActivity$$ViewBinder<T extends TermDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local is reused to hold each found view between its lookup and its cast.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
    target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mIvAvatar'");
    target.mIvAvatar = finder.castView(view, R.id.iv_pic, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'");
    target.mTabChannel = finder.castView(view, R.id.tab_channel, "field 'mTabChannel'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
    target.mVpContent = finder.castView(view, R.id.vp_content, "field 'mVpContent'");
    view = finder.findRequiredView(source, R.id.ll_user_detail, "field 'mLlUserDetail'");
    target.mLlUserDetail = finder.castView(view, R.id.ll_user_detail, "field 'mLlUserDetail'");
    view = finder.findRequiredView(source, R.id.btn_subscribe, "field 'mBtnSubscribe'");
    target.mBtnSubscribe = finder.castView(view, R.id.btn_subscribe, "field 'mBtnSubscribe'");
  }

  /**
   * Must clear exactly the fields bind sets; a field added to bind but left out here keeps its
   * view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mIvDetail = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTabChannel = null;
    target.mVpContent = null;
    target.mLlUserDetail = null;
    target.mBtnSubscribe = null;
  }
}
