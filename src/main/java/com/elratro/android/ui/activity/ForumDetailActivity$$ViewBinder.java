/*
 * Wires ForumDetailActivity's eight view fields to the views of its inflated layout, and clears
 * them again. bind looks up each id in source through the finder, casts the view it finds to the
 * field's type and stores it on the target. unbind sets the same eight fields back to null, so the
 * target holds no views afterwards. Every lookup is required, so bind must run once the layout
 * holding all eight ids is in place.
 */
package com.elratro.android.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class ForumDetailActivity$$ViewBinder<T extends ForumDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the error the finder raises when the id is absent from
    // source, so a missing view fails at bind time rather than on first use.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
    target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
    view = finder.findRequiredView(source, R.id.iv_forum_img, "field 'mIvForumImg'");
    target.mIvForumImg = finder.castView(view, R.id.iv_forum_img, "field 'mIvForumImg'");
    view = finder.findRequiredView(source, R.id.tv_forum_name, "field 'mTvForumName'");
    target.mTvForumName = finder.castView(view, R.id.tv_forum_name, "field 'mTvForumName'");
    view = finder.findRequiredView(source, R.id.tv_forum_info, "field 'mTvForumInfo'");
    target.mTvForumInfo = finder.castView(view, R.id.tv_forum_info, "field 'mTvForumInfo'");
    view = finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'");
    target.mTabChannel =
        finder.castView(view, R.id.tab_channel, "field 'mTabChannel'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
    target.mVpContent = finder.castView(view, R.id.vp_content, "field 'mVpContent'");
    // The field mFlContent takes the view with id sv_forum_detail, cast to ScrollView.
    view = finder.findRequiredView(source, R.id.sv_forum_detail, "field 'mFlContent'");
    target.mFlContent =
        finder.castView(view, R.id.sv_forum_detail, "field 'mFlContent'");
  }

  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mIvDetail = null;
    target.mIvForumImg = null;
    target.mTvForumName = null;
    target.mTvForumInfo = null;
    target.mTabChannel = null;
    target.mVpContent = null;
    target.mFlContent = null;
  }
}
