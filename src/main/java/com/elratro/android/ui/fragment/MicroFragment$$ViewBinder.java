/*
 * Connects a MicroFragment's search view, content container, tab bar, pager and floating button to
 * views found by id, and clears them again. bind looks up each id as a required view and casts it
 * to the field's type. unbind nulls the same five fields, matching a previous bind on that target.
 */
package com.elratro.android.ui.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class MicroFragment$$ViewBinder<T extends MicroFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A missing id makes findRequiredView fail with the quoted field name instead of leaving
        // the field null.
        target.mTvSearch = finder.castView((View) finder.findRequiredView(source, R.id.tv_search, "field 'mTvSearch'"), R.id.tv_search, "field 'mTvSearch'");
        target.mLlContent = finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'"), R.id.ll_content, "field 'mLlContent'");
        target.mTabChannel = finder.castView((View) finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'"), R.id.tab_channel, "field 'mTabChannel'");
        target.mVpContent = finder.castView((View) finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'"), R.id.vp_content, "field 'mVpContent'");
        target.mFloatButton = finder.castView((View) finder.findRequiredView(source, R.id.fab, "field 'mFloatButton'"), R.id.fab, "field 'mFloatButton'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops references to the torn-down views while the fragment instance
        // survives.
        target.mTvSearch = null;
        target.mLlContent = null;
        target.mTabChannel = null;
        target.mVpContent = null;
        target.mFloatButton = null;
    }
}
