/*
 * Binds six view fields of a UserThreadActivity to views in its layout, in the ViewBinder form
 * that ButterKnife calls. bind looks up each view by id as a required view and casts it to the
 * field's type. unbind sets the same six fields back to null, so the activity stops holding the
 * views.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class UserThreadActivity$$ViewBinder<T extends UserThreadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when source has no view with this id, and the quoted field name
        // goes into that failure's message.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.tv_tab_title, "field 'mTvTabTitle'");
        target.mTvTabTitle = finder.castView(view, R.id.tv_tab_title, "field 'mTvTabTitle'");
        view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
        target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
        view = finder.findRequiredView(source, R.id.rl_nodata, "field 'mLlNoData'");
        target.mLlNoData = finder.castView(view, R.id.rl_nodata, "field 'mLlNoData'");
        view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
        target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    }

    @Override
    public void unbind(T target) {
        target.mIvBack = null;
        target.mTvTabTitle = null;
        target.mTipView = null;
        target.mLlNoData = null;
        target.mIvDetail = null;
        target.mFlContent = null;
    }
}
