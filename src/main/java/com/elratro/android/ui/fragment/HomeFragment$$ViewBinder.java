/*
 * Copies views from the inflated home layout into HomeFragment's package-visible fields, and
 * clears them again on unbind. bind looks up each view by resource id through the Finder and then
 * casts it to the field's declared type. The quoted text passed with each call names the field in
 * the error the Finder raises when a view is missing or has the wrong type.
 */
package com.elratro.android.ui.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One reused local holds each found view between its lookup and its cast.
        View view;
        // Each pair runs the lookup before the cast, so a missing id fails in findRequiredView
        // before any cast is tried.
        view = finder.findRequiredView(source, R.id.tv_search, "field 'mTvSearch'");
        target.mTvSearch = finder.castView(view, R.id.tv_search, "field 'mTvSearch'");
        view = finder.findRequiredView(source, R.id.iv_publish, "field 'mIvPublish'");
        target.mIvPublish = finder.castView(view, R.id.iv_publish, "field 'mIvPublish'");
        view = finder.findRequiredView(source, R.id.tv_publish, "field 'mTvPublish'");
        target.mTvPublish = finder.castView(view, R.id.tv_publish, "field 'mTvPublish'");
        view = finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'");
        target.mTabChannel = finder.castView(view, R.id.tab_channel, "field 'mTabChannel'");
        // The field name differs from the id here: the view with id iv_operation goes into
        // ivAddChannel.
        view = finder.findRequiredView(source, R.id.iv_operation, "field 'ivAddChannel'");
        target.ivAddChannel = finder.castView(view, R.id.iv_operation, "field 'ivAddChannel'");
        view = finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
        target.mVpContent = finder.castView(view, R.id.vp_content, "field 'mVpContent'");
        view = finder.findRequiredView(source, R.id.rl_channel, "field 'mRrChannel'");
        target.mRrChannel = finder.castView(view, R.id.rl_channel, "field 'mRrChannel'");
        view = finder.findRequiredView(source, R.id.fab, "field 'mFloatButton'");
        target.mFloatButton = finder.castView(view, R.id.fab, "field 'mFloatButton'");
    }

    @Override
    public void unbind(T target) {
        // Must clear the same eight fields that bind set; a field assigned in bind but left out
        // here stays referenced after unbind.
        target.mTvSearch = null;
        target.mIvPublish = null;
        target.mTvPublish = null;
        target.mTabChannel = null;
        target.ivAddChannel = null;
        target.mVpContent = null;
        target.mRrChannel = null;
        target.mFloatButton = null;
    }
}
