/*
 * Shows a status detail screen whose header comes from StatusTextHeaderView, running on the shared
 * news-detail base class. The header is filled first from the news already held and again from the
 * fetched detail, and the comment list is loaded only once the header's web content reports it has
 * finished. A scroll listener on the comment list reveals a top user bar after the header's info
 * block scrolls out of view. The fetched detail also drives the deleted-post state, the collect
 * and like icons and the share content.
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
import com.elratro.android.ui.widget.StatusTextHeaderView;
import com.elratro.android.utils.ToastUtil;

public class StatusTextActivity extends NewsDetailBaseActivity implements
        View.OnClickListener {

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initListener() {
        // The inherited listeners are set up before this class uses the comment list and header
        // views below.
        super.initListener();

        // Read a single time when the listener is installed, so later layout changes to the info
        // block are not reflected in the threshold.
        int llInfoBottom = mHeaderStatusTextView.mLlHdInfo.getBottom();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
        //  滚动超过头部信息区域时显示顶部用户栏
        mRvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs on scroll state changes such as starting or settling, not on each frame, so the
            // bar's visibility changes only then.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {

                int position = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(position);
                int top = view.getTop();
                int height = view.getHeight();
                // Each item above is counted at the height of the first visible one: position 1,
                // height 400, top -50 gives 400+50 = 450, which with llInfoBottom 300 shows the
                // bar.
                int scrollHeight = position * height - top;
                KLog.i("scrollHeight: " + scrollHeight);
                KLog.i("llInfoBottom: " + llInfoBottom);
                mLlUser.setVisibility(scrollHeight > llInfoBottom ?
                        View.VISIBLE : View.GONE);

                // Applied after the threshold test, so an author with uid 0 never gets the bar,
                // whatever the scroll position.
                if (mHeaderStatusTextView.mNews.user != null
                        && mHeaderStatusTextView.mNews.user.uid == 0) {
                    mLlUser.setVisibility(View.GONE);
                }
            }
        });

        //  填充头部详情
        mHeaderStatusTextView.setDetail(mNews, new StatusTextHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                // This first fill only switches to the content state; comment loading happens on
                // the fetched-detail path.
                mStateView.showContent();
            }
        });


        // The user bar stays hidden until the scroll listener shows it.
        mLlUser.setVisibility(View.GONE);
        //  用户id等于0，不显示用户信息
        if (mNews.user != null && mNews.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }
        if (mNews.user != null) {
            // The bar's avatar and nickname are prepared in advance; without a user they are not
            // changed.
            GlideApp.with(this).load(mNews.user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);
            mTvAuthor.setText(mNews.user.nickname);
        }
    }

    @Override
    public void onGetNewsDetailSuccess(News news) {
        //  填充头部详情
        mHeaderStatusTextView.setDetail(news, new StatusTextHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                // The content state is shown only once the header's web content has loaded, and
                // the comments are requested after that.
                mStateView.showContent();

                //  加载评论列表
                StatusTextActivity.super.loadCommentData();
            }
        });



        mLlUser.setVisibility(View.GONE);
        //  用户id等于0，不显示用户信息
        if (news.user != null && news.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }
        if (news.user != null) {
            GlideApp.with(this).load(news.user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);
            mTvAuthor.setText(news.user.nickname);
        }


        //  状态为删除，则提示
        if (news.post_status.equals("-1")) {
            // A post_status of "-1" shows the empty state and a toast; the code after this still
            // runs.
            ToastUtil.showLong(this, R.string.post_not_found);
            mStateView.showEmpty();
        }

        //  已收藏
        if (Integer.valueOf(news.collect) > 0) {
            // collect must parse as an integer; "0" keeps the outline icon, while "2" shows the
            // collected one.
            mIvCollect.setVisibility(View.GONE);
            mIvCollected.setVisibility(View.VISIBLE);
        }

        //  已喜欢
        if (news.liked.equals("1")) {
            // The liked icon appears only for the exact string "1".
            mIvLike.setVisibility(View.GONE);
            mIvLiked.setVisibility(View.VISIBLE);
        }

        // The share target is rebuilt from the fetched share_data, replacing whatever mShareWeb
        // held before.
        mShareAPI = UMShareAPI.get(this);
        UMImage image = new UMImage(this, news.share_data.img);
        mShareWeb = new UMWeb(news.share_data.url);
        mShareWeb.setTitle(news.share_data.title);
        mShareWeb.setThumb(image);
        mShareWeb.setDescription(news.share_data.desc);
    }

    @Override
    protected int getViewContentViewId() {
        return R.layout.activity_status;
    }

    @Override
    public void onBackPressed() {
        // Back is handled through postVideoEvent(false) instead of the default behaviour.
        postVideoEvent(false);
    }
}
