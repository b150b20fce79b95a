/*
 * Shows a post's detail page once the presenter delivers it: onGetNewsDetailSuccess fills the
 * header, the collect and like icons, the author bar, the comment count and the share content. The
 * scroll listener set up in initListener shows the author bar only after the list has scrolled
 * past the header's info block, and keeps it hidden for posts whose author uid is 0. Back press
 * stops header audio for posts of type "post" before calling postVideoEvent(false).
 */
package com.elratro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.widget.NewsDetailHeaderView;
import com.elratro.android.utils.ToastUtil;

public class NewsDetailActivity extends NewsDetailBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHeaderView.stopAudio();
    }

    @Override
    protected int getViewContentViewId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initListener() {
        super.initListener();

        // Captured once here, so later layout changes to the header's info block do not move the
        // threshold.
        final int llInfoBottom = mHeaderView.mLlInfo.getBottom();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
        mRvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                int firstItemViewPosition = layoutManager.findFirstVisibleItemPosition();
                View firstItemView = layoutManager.findViewByPosition(firstItemViewPosition);

                //一个Item的高度乘于Item数量加上顶部View的未展示区域高度
                int scrollHeight = firstItemViewPosition * firstItemView.getHeight() - firstItemView.getTop();
                KLog.i("scrollHeight: " + scrollHeight);
                KLog.i("llInfoBottom: " + llInfoBottom);
                mLlUser.setVisibility(scrollHeight > llInfoBottom ? View.VISIBLE : View.GONE);
                if (mHeaderView.mNews != null && mHeaderView.mNews.user != null && mHeaderView.mNews.user.uid == 0) {
                    mLlUser.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onGetNewsDetailSuccess(News news) {
        mHeaderView.setDetail(news, new NewsDetailHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                mStateView.showContent();
            }
        });

        mHeaderView.mNews=news;

        // Starts hidden; the scroll listener decides visibility from then on.
        mLlUser.setVisibility(View.GONE);
        if (mHeaderView.mNews.user != null && mHeaderView.mNews.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }

        // A post_status of "-1" replaces the content with the empty state and hides the detail
        // icon and the toolbar.
        if (news.post_status.equals("-1")) {
            ToastUtil.showLong(this, R.string.post_not_found);
            mStateView.showEmpty();
            mIvDetail.setVisibility(View.GONE);
            mLlNewsDetailToolBar.setVisibility(View.GONE);
        }

        // collect is parsed as an integer, and any positive count shows the filled icon; liked
        // must equal the string "1".
        if (Integer.valueOf(news.collect) > 0) {
            mIvCollect.setVisibility(View.GONE);
            mIvCollected.setVisibility(View.VISIBLE);
        }

        if (news.liked.equals("1")) {
            mIvLike.setVisibility(View.GONE);
            mIvLiked.setVisibility(View.VISIBLE);
        }
        if (news.user != null) {
            GlideApp.with(this).load(news.user.pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvAvatar);
            mTvAuthor.setText(news.user.nickname);
        }

        // The count is written only when it is positive, leaving the label as it was otherwise.
        if (Integer.valueOf(news.msgnum) > 0) {
            mTvCommentCount.setText(news.msgnum);
        }

        // Builds the share card from share_data's image, link, title and description.
        UMImage image = new UMImage(this, news.share_data.img);//网络图片
        mShareWeb = new UMWeb(news.share_data.url);
        mShareWeb.setTitle(news.share_data.title);//标题
        mShareWeb.setThumb(image);  //缩略图
        mShareWeb.setDescription(news.share_data.desc);//描述
        mShareWeb = mShareWeb;
    }

    @Override
    public void onBackPressed() {
        if (mNews.post_type.equals("post")) {
            mHeaderView.stopAudio();
        }

        postVideoEvent(false);
    }


}
