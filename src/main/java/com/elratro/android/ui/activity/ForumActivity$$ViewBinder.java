/*
 * Connects the activity's nine bound view fields to views found by id, and clears them again. bind
 * looks each id up in source with findRequiredView, which throws when the view is missing, then
 * casts it to the field's type. unbind sets all nine back to null, and after that the activity
 * must not use them.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class ForumActivity$$ViewBinder<T extends ForumActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field text names the target field in the error raised when this id is missing
        // or cannot be cast.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.iv_member, "field 'mIvMember'");
        target.mIvMember = finder.castView(view, R.id.iv_member, "field 'mIvMember'");
        view = finder.findRequiredView(source, R.id.iv_thread, "field 'mIvThread'");
        target.mIvThread = finder.castView(view, R.id.iv_thread, "field 'mIvThread'");
        view = finder.findRequiredView(source, R.id.rl_forum, "field 'mRlForum'");
        target.mRlForum = finder.castView(view, R.id.rl_forum, "field 'mRlForum'");
        view = finder.findRequiredView(source, R.id.ll_forum_access, "field 'mLlForumAccess'");
        target.mLlForumAccess = finder.castView(view, R.id.ll_forum_access, "field 'mLlForumAccess'");
        // The rl_nodata view goes into the field named mLlNoData, which the activity types as
        // RelativeLayout.
        view = finder.findRequiredView(source, R.id.rl_nodata, "field 'mLlNoData'");
        target.mLlNoData = finder.castView(view, R.id.rl_nodata, "field 'mLlNoData'");
        view = finder.findRequiredView(source, R.id.fab, "field 'mFloatButton'");
        target.mFloatButton = finder.castView(view, R.id.fab, "field 'mFloatButton'");
        view = finder.findRequiredView(source, R.id.et_access_code, "field 'mEtAccessCode'");
        target.mEtAccessCode = finder.castView(view, R.id.et_access_code, "field 'mEtAccessCode'");
        view = finder.findRequiredView(source, R.id.btn_access_forum, "field 'mBtnAccessForum'");
        target.mBtnAccessForum = finder.castView(view, R.id.btn_access_forum, "field 'mBtnAccessForum'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same fields that bind set, so the activity no longer references these views
        // after unbinding.
        target.mIvBack = null;
        target.mIvMember = null;
        target.mIvThread = null;
        target.mRlForum = null;
        target.mLlForumAccess = null;
        target.mLlNoData = null;
        target.mFloatButton = null;
        target.mEtAccessCode = null;
        target.mBtnAccessForum = null;
    }
}
