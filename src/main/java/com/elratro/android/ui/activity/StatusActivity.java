/*
 * Post-detail screen built on NewsDetailBaseActivity that fills the status header, the author bar
 * and the share content from a News object. initListener renders the passed-in mNews and adds a
 * scroll listener that shows the author bar only after the header's info block has scrolled past.
 * onGetNewsDetailSuccess renders the fetched news again, sets the collect and like icons, builds
 * the share payload, and loads comments once the header has finished loading.
 */
package com.elratro.android.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.widget.StatusHeaderView;
import com.elratro.android.utils.ToastUtil;

public class StatusActivity extends NewsDetailBaseActivity implements View.OnClickListener {

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initListener() {
        super.initListener();

        // Measured once here; the scroll listener compares against this captured value and does
        // not read it again.
        int llInfoBottom = mHeaderStatusView.mLlHdInfo.getBottom();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
        mRvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View itemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                // The scroll offset is estimated by assuming every row has the first visible row's
                // height: a 300 px item at position 2 with top -50 gives 300*2 - (-50) = 650.
                int scrollHeight = itemView.getHeight() * firstVisibleItemPosition - itemView.getTop();

                KLog.i("scrollHeight: " + scrollHeight);
                KLog.i("llInfoBottom: " + llInfoBottom);
                mLlUser.setVisibility(scrollHeight > llInfoBottom ? View.VISIBLE : View.GONE);

                // A post with no user, or with uid 0, never shows the author bar, whatever the
                // scroll position.
                if (mHeaderStatusView.mNews.user == null || mHeaderStatusView.mNews.user.uid == 0) {
                    mLlUser.setVisibility(View.GONE);
                }
            }
        });

        mHeaderStatusView.setDetail(mNews, new StatusHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                mStateView.showContent();
            }
        });

        mLlUser.setVisibility(View.GONE);
        if (mNews.user == null || mNews.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }
        if (mNews.user != null) {
            GlideApp.with(this)
                    .load(mNews.user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);
            mTvAuthor.setText(mNews.user.nickname);
        }
    }


    @Override
    public void onGetNewsDetailSuccess(News news) {

        mHeaderStatusView.setDetail(news, new StatusHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                mStateView.showContent();
                // Comments are requested only after the header content has finished loading;
                // naming super makes the base implementation run.
                StatusActivity.super.loadCommentData();

            }
        });

        mLlUser.setVisibility(View.GONE);
        if (news.user == null || news.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }
        if (news.user != null) {
            GlideApp.with(this)
                    .load(news.user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);
            mTvAuthor.setText(news.user.nickname);
        }

        if (news.post_status.equals("-1")) {
            ToastUtil.showLong(this, R.string.post_not_found);
            mStateView.showEmpty();
        }

        // collect is a numeric string, and any positive count shows the collected icon.
        if (Integer.valueOf(news.collect) > 0) {
            mIvCollect.setVisibility(View.GONE);
            mIvCollected.setVisibility(View.VISIBLE);
        }

        if (news.liked.equals("1")) {
            mIvLike.setVisibility(View.GONE);
            mIvLiked.setVisibility(View.VISIBLE);
        }

        // Share payload for UMShare: a link, title, description and a thumbnail image, all built
        // from share_data.
        mShareAPI = UMShareAPI.get(this);
        UMImage image = new UMImage(this, news.share_data.img);
        mShareWeb = new UMWeb(news.share_data.url);
        mShareWeb.setTitle(news.share_data.title);//标题
        mShareWeb.setThumb(image);  //缩略图
        mShareWeb.setDescription(news.share_data.desc);//描述
        mShareWeb = mShareWeb;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; back handling goes through postVideoEvent(false)
        // alone.
        postVideoEvent(false);
    }

    @Override
    protected int getViewContentViewId() {
        return R.layout.activity_status;
    }
}
