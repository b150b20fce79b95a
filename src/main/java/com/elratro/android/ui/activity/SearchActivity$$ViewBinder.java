/*
 * Fills SearchActivity's seven view fields from the inflated layout by id, and clears them again.
 * The fields must be filled before SearchActivity's initView runs, because initView uses them
 * without a null check. For each field, bind looks the view up in source by id and then casts it
 * to the field's type. The quoted field name is passed along so a failure can say which field was
 * affected. unbind nulls the same seven fields so the activity holds no views afterwards.
 */
package com.elratro.android.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.TipView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent from source, and
        // castView fails when the found view is not of the requested type.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = (View) finder.findRequiredView(source, R.id.tv_search, "field 'mEtSearch'");
        target.mEtSearch = (EditText) finder.castView(view, R.id.tv_search, "field 'mEtSearch'");
        // The id ll_search fills the field mFlContent, which is the container the activity shows
        // once a search starts.
        view = (View) finder.findRequiredView(source, R.id.ll_search, "field 'mFlContent'");
        target.mFlContent = (LinearLayout) finder.castView(view, R.id.ll_search, "field 'mFlContent'");
        view = (View) finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch'");
        target.mBtnSearch = (Button) finder.castView(view, R.id.btn_search, "field 'mBtnSearch'");
        view = (View) finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
        target.mTipView = (TipView) finder.castView(view, R.id.tip_view, "field 'mTipView'");
        view = (View) finder.findRequiredView(source, R.id.tab_channel, "field 'mTabChannel'");
        target.mTabChannel = (TabLayout) finder.castView(view, R.id.tab_channel, "field 'mTabChannel'");
        view = (View) finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
        target.mVpContent = (ViewPager) finder.castView(view, R.id.vp_content, "field 'mVpContent'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field lets the views be collected while the target object itself
        // stays alive.
        target.mIvBack = null;
        target.mEtSearch = null;
        target.mFlContent = null;
        target.mBtnSearch = null;
        target.mTipView = null;
        target.mTabChannel = null;
        target.mVpContent = null;
    }
}
