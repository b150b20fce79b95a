/*
 * Binds mFlContent, mTvTabTitle and mRvComment for ThreadMsgReplyActivity. bind looks up
 * fl_content, tv_tab_title and rv_comment in source, requires each one to be present, and casts it
 * into the matching field. unbind nulls the same three fields so the activity no longer holds
 * those views.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

public class ThreadMsgReplyActivity$$ViewBinder<T extends ThreadMsgReplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in source, and the quoted field name goes
    // into that error's text.
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.tv_tab_title, "field 'mTvTabTitle'");
    target.mTvTabTitle = finder.castView(view, R.id.tv_tab_title, "field 'mTvTabTitle'");
    view = finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'");
    target.mRvComment = finder.castView(view, R.id.rv_comment, "field 'mRvComment'");
  }

  @Override
  public void unbind(T target) {
    target.mFlContent = null;
    target.mTvTabTitle = null;
    target.mRvComment = null;
  }
}
