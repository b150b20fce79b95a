/*
 * Shows the user's collected posts as a paged list with pull-to-refresh, and opens a detail screen
 * for the tapped item. initView reads the stored user and builds the views. initListener needs
 * those views: it wires the adapter over mNewsList and calls loadData, which asks LikedPresenter
 * for page 0 of channel "collect". Results come back through onGetLikedSuccess or onError, which
 * update mNewsList, the state view, the refresh header and the adapter's load-more state.
 * Pull-to-refresh, load-more and TabRefreshEvent all send that same request with a different page,
 * and EventBus registration follows onStart and onStop.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.LikedCard;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.LikedResponse;
import com.elratro.android.presenter.LikedPresenter;
import com.elratro.android.presenter.view.LikedView;
import com.elratro.android.ui.adapter.NewsListAdapter;
import com.elratro.android.ui.adapter.VideoListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGANormalRefreshViewHolder;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectActivity extends BaseActivity<LikedPresenter> implements LikedView, BGARefreshLayout
        .BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView mIvBack;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvTitle;
    private TipView mTipView;
    private BGARefreshLayout mRefreshLayout;
    private FrameLayout mFlContent;
    private PowerfulRecyclerView mRvNews;
    private String mChannelCode;
    protected Activity mActivity;
    protected StateView mStateView;
    /**
     * Built over mNewsList itself, so changes to that list show up after notifyDataSetChanged, and
     * click positions index into it directly.
     */
    protected BaseQuickAdapter mNewsAdapter;
    private RotateAnimation mRotateAnimation;
    private boolean isVideoList;
    private boolean isClickTabRefreshing;
    private boolean isHomeTabRefresh;
    private List<News> mNewsList = new ArrayList<>();

    private UserEntity user;
    /**
     * Read once, when the activity instance is created, so a later change to the stored "userJson"
     * is not seen by this instance.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private Gson mGson = new Gson();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_collected;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected LikedPresenter createPresenter() {
        return new LikedPresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }


    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        // An empty stored string leaves user null, and loadData then shows the empty page instead
        // of sending a request.
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        mActivity = this;
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mIvDetail = (ImageView) findViewById(R.id.iv_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        mTipView = (TipView) findViewById(R.id.tip_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mRvNews = (PowerfulRecyclerView) findViewById(R.id.rv_news);

        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.mine_collected);

        //无网络显示的view
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });

        mRefreshLayout.setDelegate(this);
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));
        //下拉刷新效果
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the refresh layout follow the RecyclerView's scrolling; paging itself is done by
        // the adapter's load-more callback.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initListener() {
        super.initListener();
        mChannelCode = "collect";

        // VideoListAdapter is used when isVideoList is true; otherwise NewsListAdapter, which also
        // takes the "collect" channel code.
        if (isVideoList) {
            mNewsAdapter = new VideoListAdapter(mNewsList);
        } else {
            mNewsAdapter = new NewsListAdapter(this, mChannelCode, mNewsList);
        }
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                News news = mNewsList.get(position);
                String itemId = news.id;
                String detailUrl = news.share_data.url;
                Intent intent = null;
                // A "status" post opens StatusVideoActivity when has_video is 1, else
                // StatusActivity if has_image is 1, else StatusTextActivity. Any other post type
                // opens NewsDetailActivity unless it carries a page URL.
                if (news.post_type.equals("status")) {
                    if ((String.valueOf(news.has_video) != null) && news.has_video == 1) {
                        String videoUrl;
                        Video video = news.video;
                        if (video != null && !TextUtils.isEmpty(video.url)) {
                            videoUrl = video.url;
                        } else {
                            // An empty URL still opens the video screen, and it cannot match the
                            // current player URL below, so no progress is sent.
                            videoUrl = "";

                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        // The playback position is passed only when a player is active on this
                        // video and has moved past 0, so the next screen can resume from it.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            long progress = JZMediaManager.instance().getCurrentPosition();
                            if (progress != 0)
                                intent.putExtra("progress", progress);
                        }


                    } else {
                        intent = new Intent(mActivity, StatusTextActivity.class);
                        if (news.has_image == 1) {
                            intent = new Intent(mActivity, StatusActivity.class);
                        }
                    }

                } else {
                    intent = new Intent(mActivity, NewsDetailActivity.class);
                    // For a post with page URLs, "url" is written up to three times and the last
                    // write wins. With only a share URL it gets the share URL; with only a source
                    // URL, or with both, it gets the source URL.
                    if (news.meta._page_share_url != null || news.meta._page_source_url != null) {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", news.meta._page_source_url);
                        if (news.meta._page_share_url != null) {
                            intent.putExtra("url", news.meta._page_share_url);
                        }
                        if (news.meta._page_source_url != null) {
                            intent.putExtra("url", news.meta._page_source_url);
                        }
                        intent.putExtra("news", new Gson().toJson(news));
                        startActivity(intent);
                        // Returning here means the web view gets only "url" and "news", not the
                        // channel, position and id extras added below.
                        return;
                    }

                }
                intent.putExtra("news", mGson.toJson(news));
                intent.putExtra("channelCode", mChannelCode);
                intent.putExtra("position", position);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("groupId", news.group_id);
                intent.putExtra("itemId", itemId);
                startActivity(intent);
            }

        });

        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);

        // In a video list, a row that scrolls off screen while its player holds the URL now
        // playing stops all playback. The check on currentScreen keeps full-screen playback
        // running.
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzVideoPlayer = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (jzVideoPlayer != null && jzVideoPlayer.jzDataSource != null
                            && jzVideoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        // 全屏播放时不释放
                        if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

        loadData();
    }


    protected void loadData() {
        // With no user there is no token to send, so the empty page is shown instead of a request.
        if (user == null) {
            mStateView.showEmpty();
            return;
        }
        mStateView.showLoading();
        // Page 0 is the first page; onLoadMoreRequested asks for the pages after it.
        mPresenter.getMineMultiple(user.token, mChannelCode, 0);
    }


    @Override
    public void onGetLikedSuccess(LikedResponse response) {
        mStateView.showContent();
        // Read before endRefreshing(), which changes the status. Reading it afterwards would stop
        // a pull-to-refresh from being noticed, so refreshed pages would be appended to the old
        // list.
        boolean isRefresh = mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING;
        mRefreshLayout.endRefreshing();

        // A page's cards are appended to mNewsList; a pull-to-refresh clears the list first.
        List<LikedCard> likedCards = response.d.list;
        // Each LikedCard is unwrapped to its card. A null or empty page adds nothing, and the list
        // is still cleared if this was a refresh.
        List<News> newsList = new ArrayList<>();
        if (!ListUtils.isEmpty(likedCards)) {
            for (LikedCard likedCard : likedCards) {
                newsList.add(likedCard.card);
            }
        }
        if (isRefresh) {
            mNewsList.clear();
        }
        mNewsList.addAll(newsList);

        // With nothing loaded at all, the server message goes to the tip bar and the empty page
        // replaces the list. The early return skips the toast and the loadMoreEnd call.
        if (ListUtils.isEmpty(mNewsList)) {
            mTipView.show(response.m);
            if (ListUtils.isEmpty(response.d.list)) {
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }


        // A page with no cards after earlier pages means the end was reached. The user gets a
        // toast and loadMoreEnd(), so the adapter stops asking for more; a page with cards calls
        // loadMoreComplete() so that paging can go on.
        if (ListUtils.isEmpty(response.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }
        mNewsAdapter.notifyDataSetChanged();


        if (ListUtils.isEmpty(response.d.list)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }

    }

    @Override
    public void onError() {
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        mNewsAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    /**
     * 刷新结束发送事件
     */
    private void postRefreshCompletedEvent() {
        // Only a refresh started by TabRefreshEvent posts the event. The flag is cleared so a
        // later refresh does not post it again.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * Sticky, so a DetailCloseEvent posted before this screen registers is still delivered when it
     * registers in onStart; the handler does nothing with it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network it ends the refresh header at once and shows the tip bar, so the
        // header does not keep spinning.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        if (!userJson.isEmpty()) {
            // This requests page 0 like loadData. onGetLikedSuccess then sees the REFRESHING
            // status and replaces the list.
            mPresenter.getMineMultiple(user.token, "collect", 0);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false lets the refresh layout skip its own load-more; paging goes through
        // onLoadMoreRequested instead.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Assumes 20 items per page counted from 0, rounded up: 20 items request page 1, and 2 or
        // 35 items (a short last page) request the page after it, which is empty.
        int nextPage = (mNewsList.size() + 19) / 20 ;
        mPresenter.getMineMultiple(user.token, "collect", nextPage);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {

        // A tab refresh arriving while a refresh is already running is ignored, so only one
        // request is in flight.
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                mTipView.show();
                return;
            }
            // Set before beginRefreshing() so the matching completion event can be posted once the
            // request ends. The list scrolls to the top first so the refresh header is visible.
            isClickTabRefreshing = true;
            mRvNews.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so tab refresh events are handled only while
        // this screen is visible.
        registerEventBus(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onViewClicked() {
        finish();
    }


}
