package com.elratro.android.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class NoticeActivity$$ViewBinder<T extends NoticeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = (View) finder.findRequiredView(source, R.id.tv_tab_title, "field 'mTvTabTitle'");
        target.mTvTabTitle = finder.castView(view, R.id.tv_tab_title, "field 'mTvTabTitle'");
        view = (View) finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
        target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");

        view = (View) finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'");
        target.mTabChannel = finder.castView(view, R.id.tab_channel, "field 'mTabChannel'");
        view = (View) finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
        target.mVpContent = finder.castView(view, R.id.vp_content, "field 'mVpContent'");
    }

    @Override
    public void unbind(T target) {
        target.mIvBack = null;
        target.mTvTabTitle = null;
        target.mIvDetail = null;

         target.mTabChannel = null;
         target.mVpContent = null;
    }
}
