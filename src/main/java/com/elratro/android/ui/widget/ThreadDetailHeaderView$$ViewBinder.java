/*
 * Binds ThreadDetailHeaderView's seven view fields to views looked up by id in the source, and
 * sets the same seven back to null on unbind. ButterKnife.bind(this, this) in that view runs this
 * binder, so those fields must stay non-private so that this class, in the same package, can
 * assign them.
 */
package com.elratro.android.ui.widget;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class ThreadDetailHeaderView$$ViewBinder<T extends ThreadDetailHeaderView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the given field description when the id is missing, and
        // castView fails the same way when the view has a different type.
        target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTitle, "field 'mTvTitle'"),
                R.id.tvTitle, "field 'mTvTitle'");
        target.mLlInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_info, "field 'mLlInfo'"),
                R.id.ll_info, "field 'mLlInfo'");
        target.mIvAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'"),
                R.id.iv_avatar, "field 'mIvAvatar'");
        target.mTvAuthor = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_author, "field 'mTvAuthor'"),
                R.id.tv_author, "field 'mTvAuthor'");
        target.mTvTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'"),
                R.id.tv_time, "field 'mTvTime'");
        target.mWvContent = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.wv_content, "field 'mWvContent'"),
                R.id.wv_content, "field 'mWvContent'");
        // mVwBottomLine is declared as a plain View, so it needs no cast step.
        target.mVwBottomLine = (View) finder.findRequiredView(source, R.id.wv_bottom_line, "field 'mVwBottomLine'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the target drop its views after unbinding.
        target.mTvTitle = null;
        target.mLlInfo = null;
        target.mIvAvatar = null;
        target.mTvAuthor = null;
        target.mTvTime = null;
        target.mWvContent = null;
        target.mVwBottomLine = null;
    }
}
