/*
 * Connects a SettingNoticeActivity's widgets to its fields by resource id. bind looks up each
 * required view in the source and casts it into the target field of the same name, and unbind sets
 * the same eight fields back to null. bind has to run before the activity touches any of these
 * fields, and after unbind they are null again.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elratro.android.R;

public class SettingNoticeActivity$$ViewBinder<T extends com.elratro.android.ui.activity.SettingNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each pair of lines reuses view. findRequiredView fails with the quoted field description
    // when the id is missing from the layout, and castView then assigns the view to a field whose
    // declared type it must match.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
    target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.notice_like_switch, "field 'mNoticeLikeSwitch'");
    target.mNoticeLikeSwitch = finder.castView(view, R.id.notice_like_switch, "field 'mNoticeLikeSwitch'");
    view = finder.findRequiredView(source, R.id.notice_follow_switch, "field 'mNoticeFollowSwitch'");
    target.mNoticeFollowSwitch = finder.castView(view, R.id.notice_follow_switch, "field 'mNoticeFollowSwitch'");
    view = finder.findRequiredView(source, R.id.notice_comment_switch, "field 'mNoticeCommentSwitch'");
    target.mNoticeCommentSwitch = finder.castView(view, R.id.notice_comment_switch, "field 'mNoticeCommentSwitch'");
    view = finder.findRequiredView(source, R.id.notice_reward_switch, "field 'mNoticeRewardSwitch'");
    target.mNoticeRewardSwitch = finder.castView(view, R.id.notice_reward_switch, "field 'mNoticeRewardSwitch'");
    view = finder.findRequiredView(source, R.id.notice_letter_switch, "field 'mNoticeLetterSwitch'");
    target.mNoticeLetterSwitch = finder.castView(view, R.id.notice_letter_switch, "field 'mNoticeLetterSwitch'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind, so a binding added above needs a matching line here.
    target.mIvBack = null;
    target.mIvDetail = null;
    target.mFlContent = null;
    target.mNoticeLikeSwitch = null;
    target.mNoticeFollowSwitch = null;
    target.mNoticeCommentSwitch = null;
    target.mNoticeRewardSwitch = null;
    target.mNoticeLetterSwitch = null;
  }
}
