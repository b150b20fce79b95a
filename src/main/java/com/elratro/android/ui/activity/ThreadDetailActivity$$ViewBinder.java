/*
 * Binds the eight view fields of the thread detail screen to their layout ids and wires the
 * comment-icon click to the activity. unbind clears those fields again. bind looks up each id in
 * the source through the finder, casts the view to the field's type and stores it on the target.
 * unbind sets the same eight fields back to null, so the activity keeps no references to its views
 * afterwards.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elratro.android.R;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

public class ThreadDetailActivity$$ViewBinder<T extends ThreadDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Every lookup is required, so a layout that lacks one of these ids stops binding at that
    // field, and the error names the field through the description string.
    target.mIvBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'"), R.id.iv_back, "field 'mIvBack'");
    target.mIvDetail = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'"), R.id.iv_detail, "field 'mIvDetail'");
    target.mFlContent = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
    target.mRvComment = (PowerfulRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'"), R.id.rv_comment, "field 'mRvComment'");
    target.mLlThreadDetailToolBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_thread_detail_tool_bar, "field 'mLlThreadDetailToolBar'"), R.id.ll_thread_detail_tool_bar, "field 'mLlThreadDetailToolBar'");
    target.mIvComment = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_comment, "field 'mIvComment'"), R.id.iv_comment, "field 'mIvComment'");
    target.mTvComment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_comment, "field 'mTvComment'"), R.id.tv_comment, "field 'mTvComment'");
    target.mTvCommentCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_comment_count, "field 'mTvCommentCount'"), R.id.tv_comment_count, "field 'mTvCommentCount'");
    ((View) finder.findRequiredView(source, R.id.fl_comment_icon, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing base listener ignores rapid repeat clicks, then passes the tapped view to
      // onViewClicked, which switches the comment list between its top and its first comment.
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Only the eight fields are nulled; the click listener set on the comment icon in bind stays
   * attached to that view.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mIvDetail = null;
    target.mFlContent = null;
    target.mRvComment = null;
    target.mLlThreadDetailToolBar = null;
    target.mIvComment = null;
    target.mTvComment = null;
    target.mTvCommentCount = null;
  }
}
