/*
 * Shows the signed-in user's history as a paged list of News cards loaded through LikedPresenter,
 * and opens a matching detail screen for a tapped card. initView parses the stored user JSON and
 * sets up the views, the state view and pull-to-refresh. initListener needs those views: it builds
 * the adapter, the click routing and load-more, then starts the first load. Results come back
 * through onGetLikedSuccess or onError, which share mNewsList with the adapter and use the refresh
 * layout's status to decide whether to replace the list or append to it. While started, the screen
 * answers a TabRefreshEvent from EventBus with a pull refresh and then posts
 * TabRefreshCompletedEvent.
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

public class HistoryActivity extends BaseActivity<LikedPresenter> implements LikedView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView mIvBack;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvTitle;
    private BGARefreshLayout mRefreshLayout;
    private FrameLayout mFlContent;
    private PowerfulRecyclerView mRvNews;
    private RotateAnimation mRotateAnimation;
    /**
     * The adapter and the response handlers share this list: onGetLikedSuccess clears it or
     * appends to it and then notifies the adapter, and its size gives the page number in
     * onLoadMoreRequested.
     */
    private List<News> mNewsList = new ArrayList<>();
    private Gson mGson = new Gson();

    private String mChannelCode;
    protected BaseQuickAdapter mNewsAdapter;
    private boolean isVideoList;
    private boolean isHomeTabRefresh;
    /**
     * Set by onRefreshEvent and cleared by postRefreshCompletedEvent, so TabRefreshCompletedEvent
     * is posted only for refreshes that a tab event started.
     */
    private boolean isClickTabRefreshing;
    protected Activity mActivity;
    protected StateView mStateView;
    private TipView mTipView;
    /**
     * Stays null when no user JSON is stored; loadData then shows the empty page instead of
     * requesting data.
     */
    private UserEntity user;
    /**
     * Read once, when the activity object is built, from the preference key userJson, with an
     * empty string as the default; initView parses it.
     */
    private String userJson = PreUtils.getString("userJson", "");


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


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_collected;
    }

    /**
     * Returns null until initView has found fl_content.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }


    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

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
        mTvTitle.setText(R.string.mine_history);


        // The state view overlays fl_content to show the loading, empty, retry or content state;
        // its retry button reloads page 0 through loadData.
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
        // A grid with one column lays the cards out as a plain vertical list.
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);

        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        // The pull and release texts are blank, so only the loading text appears while a refresh
        // runs.
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);


    }

    @Override
    public void initListener() {
        super.initListener();
        // This channel code goes to the adapter, to each presenter request and to each detail
        // intent.
        mChannelCode = "read";
        // VideoListAdapter is used only when isVideoList is true; both adapters are backed by
        // mNewsList.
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
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // position indexes mNewsList directly, which matches the rows because the adapter
                // shows this same list.
                final News news = mNewsList.get(position);


                String itemId = news.id;


                final String url = news.share_data.url;

                Intent intent;
                // Status posts go to a video, image or text status screen; other posts go to
                // NewsDetailActivity unless they carry a page URL.
                if (news.post_type.equals("status")) {
                    if (String.valueOf(news.has_video) != null && news.has_video == 1) {//如果是视频微头条
                        // Stays empty when the post has no video object or the video URL is empty.
                        String videoUrl = "";
                        if (news.video != null) {
                            if (!TextUtils.isEmpty(news.video.url)) {
                                videoUrl = news.video.url;
                            }
                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        // Passes the current playback position of this video so the next screen
                        // can continue from it; a position of 0 is not passed.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            JZMediaManager.instance();
                            long progress = JZMediaManager.getCurrentPosition();
                            if (progress != 0) {
                                intent.putExtra("progress", progress);
                            }
                        }
                    } else {
                        // A has_image value of 1 replaces the text screen with StatusActivity.
                        intent = new Intent(mActivity, StatusTextActivity.class);
                        if (news.has_image == 1) {
                            intent = new Intent(mActivity, StatusActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(mActivity, NewsDetailActivity.class);

                    // Posts with a share or source page URL open in WebViewActivity instead. When
                    // both are set, the source URL is written last and wins: share A and source B
                    // load B.
                    if (news.meta._page_share_url != null || news.meta._page_source_url != null) {
                        Intent i = new Intent(mActivity, WebViewActivity.class);
                        i.putExtra("url", news.meta._page_source_url);
                        if (news.meta._page_share_url != null) {
                            i.putExtra("url", news.meta._page_share_url);
                        }
                        if (news.meta._page_source_url != null) {
                            i.putExtra("url", news.meta._page_source_url);
                        }

                        i.putExtra("news", new Gson().toJson(news));
                        startActivity(i);
                        // Returning here skips the extras added below, so the web view receives
                        // only url and news.
                        return;
                    }
                }
                // The news item is passed as JSON, together with its list position, detail URL,
                // group id and item id.
                intent.putExtra("news", mGson.toJson(news));
                intent.putExtra("channelCode", mChannelCode);
                intent.putExtra("position", position);
                intent.putExtra("detailUrl", url);
                intent.putExtra("groupId", news.group_id);
                intent.putExtra("itemId", itemId);
                startActivity(intent);
            }
        });

        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);

        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // Runs when a row scrolls out of the list. If that row's player holds the URL
                    // now playing, all videos are released, so playback stops with the row. A
                    // player in fullscreen keeps playing.
                    MyJZVideoPlayerStandard videoPlayerStandard = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (videoPlayerStandard != null && videoPlayerStandard.jzDataSource != null && videoPlayerStandard.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

        // First load, which requests page 0.
        loadData();
    }

    /**
     * Used for the first load and by the retry button. It shows the loading state and always asks
     * for page 0, or shows the empty page when there is no user.
     */
    protected void loadData() {
        if (user == null) {
            mStateView.showEmpty();
            return;
        }
        mStateView.showLoading();
        mPresenter.getMineMultiple(user.token, mChannelCode, 0);
    }


    /**
     * Handles each successful page, whether it comes from the first load, a refresh or load-more;
     * the refresh layout's status tells these apart.
     */
    @Override
    public void onGetLikedSuccess(LikedResponse response) {
        mStateView.showContent();
        // Read before endRefreshing, which changes the status. A pull or tab refresh arrives while
        // the status is REFRESHING and replaces the list; a load-more page arrives without it and
        // is appended.
        boolean isRefresh = mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING;
        mRefreshLayout.endRefreshing();
        postRefreshCompletedEvent();

        List<LikedCard> likedList = response.d.list;
        List<News> newsList = new ArrayList<News>();

        if (!ListUtils.isEmpty(likedList)) {
            for (LikedCard likedCard : likedList) {
                newsList.add(likedCard.card);
            }
        }

        // A refreshed first page replaces the items shown; later pages are appended.
        if (isRefresh) {
            mNewsList.clear();
        }
        mNewsList.addAll(newsList);

        // When nothing is left to show and the page is empty, the empty view is shown, and the
        // method returns before load-more is ended.
        if (ListUtils.isEmpty(mNewsList)) {
            mTipView.show(response.m);
            if (ListUtils.isEmpty(response.d.list)) {
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }
        // An empty page means the end of the data: a toast is shown and loadMoreEnd stops further
        // load-more calls, while a non-empty page lets the adapter ask again.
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

    /**
     * Shows the retry page only when no cards are on screen. It then ends whichever request was
     * running: the refresh if the layout is refreshing, otherwise load-more.
     */
    @Override
    public void onError() {
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
        postRefreshCompletedEvent();
    }

    /**
     * Posts TabRefreshCompletedEvent once per tab-started refresh and clears the flag; both the
     * success and the error path call it.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * Entry point for pull-to-refresh, also reached through beginRefreshing in onRefreshEvent.
     * Without a network it shows the tip and ends the refresh, so the header does not stay open.
     * Otherwise it requests page 0, and onGetLikedSuccess replaces the list.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();

            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }

            return;
        }
        if (!userJson.isEmpty()) {
            mPresenter.getMineMultiple(user.token, mChannelCode, 0);
        }
    }

    /**
     * Returning false leaves loading more to the adapter, which calls onLoadMoreRequested.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Assumes 20 items per page, rounded up: 40 items give page 2; 25 items (a short last
        // page) also give page 2, which is empty.
        int lastPage = (mNewsList.size() + 19) / 20;
        // Uses the same request as a refresh; because the layout is not refreshing when this page
        // arrives, the result is appended.
        mPresenter.getMineMultiple(user.token, mChannelCode, lastPage);
    }

    /**
     * Ignored while a refresh is already running. Without a network only the tip is shown, and no
     * completion event follows. Otherwise the list scrolls to the top and a refresh begins, which
     * leads to onBGARefreshLayoutBeginRefreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(HistoryActivity.this)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            mRvNews.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailCloseEvent(DetailCloseEvent event) {

    }

    /**
     * Subscribes to EventBus while the screen is started and unsubscribes in onStop, so tab
     * refresh events reach this screen only while it is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * Called through the view binder when the back button is clicked.
     */
    public void onViewClicked() {
        finish();
    }
}
