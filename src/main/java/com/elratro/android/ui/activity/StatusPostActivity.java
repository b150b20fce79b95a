/*
 * Shows a status post's detail screen on top of the shared news-detail base class. The header view
 * is filled once from the news already held and again from the fetched detail, and comments load
 * only after the header reports that its web content has finished. A scroll listener on the
 * comment list shows a top user bar once the header's info area has scrolled past. The fetched
 * detail also sets the deleted-post state, the collect and like icons and the share content.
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
import com.elratro.android.ui.widget.StatusPostHeaderView;
import com.elratro.android.utils.ToastUtil;

public class StatusPostActivity extends NewsDetailBaseActivity implements
        View.OnClickListener {

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initListener() {
        // Base listeners are installed first, before the scroll and header wiring below that uses
        // the inherited views.
        super.initListener();

        // Bottom edge of the header info block, read once here, so the scroll listener compares
        // against this fixed value and does not pick up later layout changes to that block.
        int llInfoBottom = mHeaderStatusPostView.mLlHdInfo.getBottom();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
        //  滚动超过头部信息区域时显示顶部用户栏
        mRvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Fires only when the scroll state changes, not on every scrolled pixel, so the user
            // bar is updated only at those moments.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {

                int position = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(position);
                int top = view.getTop();
                int height = view.getHeight();
                // Estimated scroll distance that treats each item above the first visible one as
                // being as tall as it: position 2, height 300, top -120 gives 2*300+120 = 720, so
                // with llInfoBottom 500 the bar is shown.
                int scrollHeight = position * height - top;
                KLog.i("scrollHeight: " + scrollHeight);
                KLog.i("llInfoBottom: " + llInfoBottom);
                mLlUser.setVisibility(scrollHeight > llInfoBottom ?
                        View.VISIBLE : View.GONE);

                // Checked after the threshold, so an author whose uid is 0 keeps the bar hidden
                // however far the list scrolls.
                if (mHeaderStatusPostView.mNews.user != null
                        && mHeaderStatusPostView.mNews.user.uid == 0) {
                    mLlUser.setVisibility(View.GONE);
                }
            }
        });

        //  填充头部详情
        mHeaderStatusPostView.setDetail(mNews, new StatusPostHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                // On this early fill the content state is shown once the header's web content has
                // loaded, but no comments are requested from this path.
                mStateView.showContent();
            }
        });


        // The user bar starts hidden, and the scroll listener decides when it appears.
        mLlUser.setVisibility(View.GONE);
        //  用户id等于0，不显示用户信息
        if (mNews.user != null && mNews.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }
        if (mNews.user != null) {
            // Avatar and nickname are filled while the bar is still hidden, so they are ready when
            // scrolling reveals it; with no user they are left untouched.
            GlideApp.with(this).load(mNews.user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);
            mTvAuthor.setText(mNews.user.nickname);
        }
    }

    @Override
    public void onGetNewsDetailSuccess(News news) {
        //  填充头部详情
        mHeaderStatusPostView.setDetail(news, new StatusPostHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                // Comments are requested only after the header's web content has finished. The
                // outer-class super call reaches the base implementation from inside this
                // anonymous listener.
                mStateView.showContent();

                //  加载评论列表
                StatusPostActivity.super.loadCommentData();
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
            // A post_status of "-1" switches to the empty state with a toast, but the steps below
            // still run, so the icons and share data are set anyway.
            ToastUtil.showLong(this, R.string.post_not_found);
            mStateView.showEmpty();
        }

        //  已收藏
        if (Integer.valueOf(news.collect) > 0) {
            // collect is parsed as an integer, so it must be numeric text; any count above 0, such
            // as "3", swaps the outline collect icon for the filled one.
            mIvCollect.setVisibility(View.GONE);
            mIvCollected.setVisibility(View.VISIBLE);
        }

        //  已喜欢
        if (news.liked.equals("1")) {
            // Only the exact string "1" marks the post as liked; any other value leaves the
            // default like icon.
            mIvLike.setVisibility(View.GONE);
            mIvLiked.setVisibility(View.VISIBLE);
        }

        // Share content is rebuilt from share_data each time the detail arrives, replacing any
        // earlier mShareWeb with the page URL, title, thumbnail image and description.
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
        // Back presses go through postVideoEvent(false) instead of the default handling.
        postVideoEvent(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_refresh:
                break;
            default:
                break;
        }
    }
}
