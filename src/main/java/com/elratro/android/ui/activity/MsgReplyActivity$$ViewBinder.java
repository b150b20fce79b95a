/*
 * Binds MsgReplyActivity's view fields from the layout. bind looks up the required views
 * fl_content, tv_tab_title and rv_comment and casts them into mFlContent, mTvTabTitle and
 * mRvComment; a missing id fails with the quoted field name. unbind clears the same three fields.
 */
package com.elratro.android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class MsgReplyActivity$$ViewBinder<T extends com.elratro.android.ui.activity.MsgReplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mFlContent = finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
    target.mTvTabTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_tab_title, "field 'mTvTabTitle'"), R.id.tv_tab_title, "field 'mTvTabTitle'");
    target.mRvComment = finder.castView((View) finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'"), R.id.rv_comment, "field 'mRvComment'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the three fields drops the view references, so any use of them after unbind sees
    // null.
    target.mFlContent = null;
    target.mTvTabTitle = null;
    target.mRvComment = null;
  }
}
