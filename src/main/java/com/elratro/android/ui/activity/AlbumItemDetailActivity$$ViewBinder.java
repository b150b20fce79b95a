/*
 * Copies view references from an inflated layout into the fields of an AlbumItemDetailActivity,
 * and clears them again. bind runs the same two steps for each field: it finds the view by its id
 * in the source, then casts it to the field's type. unbind sets every one of those fields back to
 * null. The ids, field names and field count must match the activity's layout and field
 * declarations, or binding fails at run time.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

/**
 * The type parameter lets the same binder fill any subclass of the activity, because it only
 * touches fields declared on AlbumItemDetailActivity.
 */
public class AlbumItemDetailActivity$$ViewBinder<T extends AlbumItemDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses ButterKnife's required-view form, so an id missing from the layout stops
     * binding with an error. The description string passed to both calls names the target field,
     * so a failed lookup or a wrong view type reports which field caused it. The single local view
     * is reused for every lookup; only the cast result is stored on the target.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
        target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
        view = finder.findRequiredView(source, R.id.iv_item_cover_img, "field 'mIvItemCoverImg'");
        target.mIvItemCoverImg = finder.castView(view, R.id.iv_item_cover_img, "field 'mIvItemCoverImg'");
        view = finder.findRequiredView(source, R.id.tv_item_title, "field 'mTvItemTitle'");
        target.mTvItemTitle = finder.castView(view, R.id.tv_item_title, "field 'mTvItemTitle'");
        view = finder.findRequiredView(source, R.id.tv_item_author, "field 'mTvItemAuthor'");
        target.mTvItemAuthor = finder.castView(view, R.id.tv_item_author, "field 'mTvItemAuthor'");
        view = finder.findRequiredView(source, R.id.tv_played_time, "field 'mTvPlayedTime'");
        target.mTvPlayedTime = finder.castView(view, R.id.tv_played_time, "field 'mTvPlayedTime'");
        view = finder.findRequiredView(source, R.id.tv_total_time, "field 'mTvTotalTime'");
        target.mTvTotalTime = finder.castView(view, R.id.tv_total_time, "field 'mTvTotalTime'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.iv_player_pre, "field 'mIvPlayerPre'");
        target.mIvPlayerPre = finder.castView(view, R.id.iv_player_pre, "field 'mIvPlayerPre'");
        view = finder.findRequiredView(source, R.id.iv_player_pause, "field 'mIvPlayerPause'");
        target.mIvPlayerPause = finder.castView(view, R.id.iv_player_pause, "field 'mIvPlayerPause'");
        view = finder.findRequiredView(source, R.id.iv_player_start, "field 'mIvPlayerStart'");
        target.mIvPlayerStart = finder.castView(view, R.id.iv_player_start, "field 'mIvPlayerStart'");
        view = finder.findRequiredView(source, R.id.iv_player_next, "field 'mIvPlayerNext'");
        target.mIvPlayerNext = finder.castView(view, R.id.iv_player_next, "field 'mIvPlayerNext'");
        view = finder.findRequiredView(source, R.id.iv_user_avatar, "field 'mIvUserAvatar'");
        target.mIvUserAvatar = finder.castView(view, R.id.iv_user_avatar, "field 'mIvUserAvatar'");
        view = finder.findRequiredView(source, R.id.tv_short_detail, "field 'mTvShortDetail'");
        target.mTvShortDetail = finder.castView(view, R.id.tv_short_detail, "field 'mTvShortDetail'");
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
        view = finder.findRequiredView(source, R.id.wv_content, "field 'mWvContent'");
        target.mWvContent = finder.castView(view, R.id.wv_content, "field 'mWvContent'");
        view = finder.findRequiredView(source, R.id.ll_comment, "field 'mLlComment'");
        target.mLlComment = finder.castView(view, R.id.ll_comment, "field 'mLlComment'");
        view = finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'");
        target.mRvComment = finder.castView(view, R.id.rv_comment, "field 'mRvComment'");
        view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'mTvCommentCount'");
        target.mTvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'mTvCommentCount'");
        view = finder.findRequiredView(source, R.id.ll_bottom_bar, "field 'mLlBottomBar'");
        target.mLlBottomBar = finder.castView(view, R.id.ll_bottom_bar, "field 'mLlBottomBar'");
        view = finder.findRequiredView(source, R.id.tv_comment, "field 'mTvComment'");
        target.mTvComment = finder.castView(view, R.id.tv_comment, "field 'mTvComment'");
        view = finder.findRequiredView(source, R.id.iv_comment, "field 'mIvComment'");
        target.mIvComment = finder.castView(view, R.id.iv_comment, "field 'mIvComment'");
        view = finder.findRequiredView(source, R.id.iv_sns_share, "field 'mIvSnsShare'");
        target.mIvSnsShare = finder.castView(view, R.id.iv_sns_share, "field 'mIvSnsShare'");
    }

    /**
     * Clears the same 23 fields that bind assigns, so the target no longer holds references to the
     * views. Any code that reads these fields after this call sees null.
     */
    @Override public void unbind(T target) {
        target.mIvBack = null;
        target.mIvDetail = null;
        target.mIvItemCoverImg = null;
        target.mTvItemTitle = null;
        target.mTvItemAuthor = null;
        target.mTvPlayedTime = null;
        target.mTvTotalTime = null;
        target.mProgressBar = null;
        target.mIvPlayerPre = null;
        target.mIvPlayerPause = null;
        target.mIvPlayerStart = null;
        target.mIvPlayerNext = null;
        target.mIvUserAvatar = null;
        target.mTvShortDetail = null;
        target.mFlContent = null;
        target.mWvContent = null;
        target.mLlComment = null;
        target.mRvComment = null;
        target.mTvCommentCount = null;
        target.mLlBottomBar = null;
        target.mTvComment = null;
        target.mIvComment = null;
        target.mIvSnsShare = null;
    }
}
