/*
 * Connects each view field of an AlbumDetailActivity to the view with the matching layout id, and
 * clears those fields again. bind runs a lookup-then-cast pair for each field against the given
 * source. The activity's initView, initListener and response callbacks read these fields, so bind
 * must run before any of them touches a field. unbind sets the same fields to null so the views
 * are no longer held once the screen is torn down. Both methods cover the same 26 fields, so a
 * field added to one must also be added to the other.
 */
package com.elratro.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elratro.android.R;
import com.elratro.android.ui.widget.JudgeNestedScrollView;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

/**
 * T is bounded by AlbumDetailActivity so the binder can assign that class's package-private view
 * fields directly, which works only while both classes share a package.
 */
public class AlbumDetailActivity$$ViewBinder<T extends AlbumDetailActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each findRequiredView call looks the id up in source and throws if the view is absent, using
     * the quoted field description in its message. castView then converts the found View to the
     * field's declared type and names the field again if the cast fails. Fields earlier in the
     * list are already assigned when a later lookup fails.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; only the cast result is kept.
        View view;
        view = (View) finder.findRequiredView(source, R.id.ll_nav_bar, "field 'mLlNavBar'");
        target.mLlNavBar = finder.castView(view, R.id.ll_nav_bar, "field 'mLlNavBar'");
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = (View) finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
        target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");
        view = (View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
        view = (View) finder.findRequiredView(source, R.id.iv_bg, "field 'mIvBg'");
        target.mIvBg = finder.castView(view, R.id.iv_bg, "field 'mIvBg'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_play_title, "field 'mTvPlayTitle'");
        target.mTvPlayTitle = finder.castView(view, R.id.tv_play_title, "field 'mTvPlayTitle'");
        view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
        target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
        view = (View) finder.findRequiredView(source, R.id.tv_short_detail, "field 'mTvShortDetail'");
        target.mTvShortDetail = finder.castView(view, R.id.tv_short_detail, "field 'mTvShortDetail'");
        view = (View) finder.findRequiredView(source, R.id.tv_album_price, "field 'mTvAlbumPrice'");
        target.mTvAlbumPrice = finder.castView(view, R.id.tv_album_price, "field 'mTvAlbumPrice'");
        // The player, the scroll view and both recycler views are custom widget types, so their
        // layout entries must use those classes or the cast fails.
        view = (View) finder.findRequiredView(source, R.id.video_player, "field 'mVideoPlayer'");
        target.mVideoPlayer = finder.castView(view, R.id.video_player, "field 'mVideoPlayer'");
        view = (View) finder.findRequiredView(source, R.id.judge_scroll_view, "field 'mJNScrollView'");
        target.mJNScrollView = finder.castView(view, R.id.judge_scroll_view, "field 'mJNScrollView'");
        view = (View) finder.findRequiredView(source, R.id.tv_item_count, "field 'mTvItemCount'");
        target.mTvItemCount = finder.castView(view, R.id.tv_item_count, "field 'mTvItemCount'");
        view = (View) finder.findRequiredView(source, R.id.rv_item, "field 'mRvItem'");
        target.mRvItem = finder.castView(view, R.id.rv_item, "field 'mRvItem'");
        view = (View) finder.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
        target.mTvDesc = finder.castView(view, R.id.tv_desc, "field 'mTvDesc'");
        view = (View) finder.findRequiredView(source, R.id.ll_comment, "field 'mLlComment'");
        target.mLlComment = finder.castView(view, R.id.ll_comment, "field 'mLlComment'");
        view = (View) finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'");
        target.mRvComment = finder.castView(view, R.id.rv_comment, "field 'mRvComment'");
        view = (View) finder.findRequiredView(source, R.id.tv_comment_count, "field 'mTvCommentCount'");
        target.mTvCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'mTvCommentCount'");
        view = (View) finder.findRequiredView(source, R.id.ll_buy_bar, "field 'mLlBuyBar'");
        target.mLlBuyBar = finder.castView(view, R.id.ll_buy_bar, "field 'mLlBuyBar'");
        view = (View) finder.findRequiredView(source, R.id.ll_bottom_bar, "field 'mLlBottomBar'");
        target.mLlBottomBar = finder.castView(view, R.id.ll_bottom_bar, "field 'mLlBottomBar'");
        view = (View) finder.findRequiredView(source, R.id.btn_subscribe, "field 'mBtnSubscribe'");
        target.mBtnSubscribe = finder.castView(view, R.id.btn_subscribe, "field 'mBtnSubscribe'");
        view = (View) finder.findRequiredView(source, R.id.btn_see, "field 'mBtnSee'");
        target.mBtnSee = finder.castView(view, R.id.btn_see, "field 'mBtnSee'");
        view = (View) finder.findRequiredView(source, R.id.btn_buy, "field 'mBtnBuy'");
        target.mBtnBuy = finder.castView(view, R.id.btn_buy, "field 'mBtnBuy'");
        view = (View) finder.findRequiredView(source, R.id.tv_comment, "field 'mTvComment'");
        target.mTvComment = finder.castView(view, R.id.tv_comment, "field 'mTvComment'");
        view = (View) finder.findRequiredView(source, R.id.iv_comment, "field 'mIvComment'");
        target.mIvComment = finder.castView(view, R.id.iv_comment, "field 'mIvComment'");
        // The share icon and the detail icon are both wired to open the share board in the
        // activity's click handler.
        view = (View) finder.findRequiredView(source, R.id.iv_sns_share, "field 'mIvSnsShare'");
        target.mIvSnsShare = finder.castView(view, R.id.iv_sns_share, "field 'mIvSnsShare'");
    }

    /**
     * Nulls the fields that bind set, in the same order. After this, any late callback on the
     * activity that touches one of these fields, such as a response handler updating the comment
     * count, throws NullPointerException.
     */
    @Override
    public void unbind(T target) {
        target.mLlNavBar = null;
        target.mIvBack = null;
        target.mIvDetail = null;
        target.mFlContent = null;
        target.mIvBg = null;
        target.mTvTitle = null;
        target.mTvPlayTitle = null;
        target.mIvAvatar = null;
        target.mTvShortDetail = null;
        target.mTvAlbumPrice = null;
        target.mVideoPlayer = null;
        target.mJNScrollView = null;
        target.mTvItemCount = null;
        target.mRvItem = null;
        target.mTvDesc = null;
        target.mLlComment = null;
        target.mRvComment = null;
        target.mTvCommentCount = null;
        target.mLlBuyBar = null;
        target.mLlBottomBar = null;
        target.mBtnSubscribe = null;
        target.mBtnSee = null;
        target.mBtnBuy = null;
        target.mTvComment = null;
        target.mIvComment = null;
        target.mIvSnsShare = null;
    }
}
