/*
 * Shows the signed-in user's liked items in a single-column list with pull-to-refresh and paged
 * load-more, and opens each item in a screen chosen by its type. initView parses the stored user
 * JSON, finds the views and sets up the state view and refresh header. initListener then builds
 * the adapter, which needs the list view found in initView, and makes the first request. The
 * presenter answers through onGetLikedSuccess or onError, which update mNewsList, the state page,
 * the refresh header and the load-more footer. Tab refresh events reach onRefreshEvent while the
 * event bus registration made in onStart is active, up to onStop.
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

import butterknife.OnClick;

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

public class LikedActivity extends BaseActivity<LikedPresenter>
        implements LikedView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds this activity once initView runs and is null before that. It is the Context for the
     * intents, the network check and event bus registration.
     */
    protected Activity mActivity;

    /**
     * Page size, used only to turn the loaded item count into the next page index in
     * onLoadMoreRequested.
     */
    private static final int PAGE_COUNT = 20;
    protected StateView mStateView;
    protected BaseQuickAdapter mNewsAdapter;
    private boolean isHomeTabRefresh;
    /**
     * Chooses between the video and news adapter in initListener, and whether the detach listener
     * that stops playback is installed.
     */
    private boolean isVideoList;
    private String mChannelCode;
    /**
     * Set when a TabRefreshEvent starts a refresh. postRefreshCompletedEvent reads it and clears
     * it, so a completion event is posted at most once per such refresh.
     */
    private boolean isClickTabRefreshing;
    private RotateAnimation mRotateAnimation;
    /**
     * Cards in display order. Item clicks index it by adapter position, and load-more derives the
     * page number from its size.
     */
    private List<News> mNewsList = new ArrayList<>();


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

    /**
     * Read from preferences when the activity is constructed. An empty string means no stored
     * user, and user then stays null.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private UserEntity user;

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

    /**
     * Returns the same content frame that StateView is injected into in initView.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        // Only non-empty JSON is parsed. Otherwise user stays null and loadData shows the empty
        // page instead of sending a request.
        if (userJson.isEmpty() == false) {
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
        // The header shows only the liked title; the detail icon, avatar and author are hidden.
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.mine_liked);

        // The state view covers the content frame. It shows the network error layout when nothing
        // is loaded and a request fails, and the not-found layout when there is no user or no
        // result. Retry runs loadData again.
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
        // A grid layout with a span count of 1 lays the items out as a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        // Pull and release prompts are blank, so only the loading text is shown while a refresh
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

        // The channel code is given to NewsListAdapter and sent to every detail screen as the
        // channelCode extra.
        mChannelCode = "liked";
        if (isVideoList) {
            mNewsAdapter = new VideoListAdapter(mNewsList);
        } else {
            mNewsAdapter = new NewsListAdapter(this, mChannelCode, mNewsList);
        }
        mRvNews.setAdapter(mNewsAdapter);

        // With load-more enabled and this activity as the listener, reaching the end of the list
        // calls onLoadMoreRequested.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);

        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // The adapter position indexes mNewsList directly, so the list and the adapter
                // must stay in the same order.
                News news = mNewsList.get(position);
                String itemId = news.id;
                String detailUrl = news.share_data.url;
                // Posts of type status open the video screen when has_video is 1, otherwise the
                // image or text status screen. Every other type opens NewsDetailActivity, unless
                // it carries a page URL.
                if (news.post_type.equals("status")) {
                    if (String.valueOf(news.has_video) != null && news.has_video == 1) {
                        Video video = news.video;
                        String videoUrl = "";
                        // A missing video or an empty URL leaves videoUrl as an empty string,
                        // which is still passed on.
                        if ((video != null) && (!TextUtils.isEmpty(video.url))) {
                            videoUrl = video.url;
                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        // The playback offset is passed only when a player is current on this
                        // video and has moved past 0, so the video screen can resume from it.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            long currentPositionWhenPlaying = JZMediaManager.getCurrentPosition();
                            if (currentPositionWhenPlaying != 0) {
                                intent.putExtra("progress", currentPositionWhenPlaying);
                            }
                        }
                    } else {
                        // The text screen is the default and is replaced by the image screen when
                        // has_image is 1.
                        intent = new Intent(mActivity, StatusTextActivity.class);
                        if (news.has_image == 1) {
                            intent = new Intent(mActivity, StatusActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(mActivity, NewsDetailActivity.class);
                    // If either page URL is set, a web view opens instead. The return skips the
                    // common extras below.
                    if (news.meta._page_share_url != null || news.meta._page_source_url != null) {
                        Intent i = new Intent(mActivity, WebViewActivity.class);
                        // The url extra is written up to three times, and the last write wins.
                        // With both URLs set the source URL is sent; with only the share URL set,
                        // the null from this line is overwritten by the share URL.
                        i.putExtra("url", news.meta._page_source_url);
                        if (news.meta._page_share_url != null) {
                            i.putExtra("url", news.meta._page_share_url);
                        }
                        if (news.meta._page_source_url != null) {
                            i.putExtra("url", news.meta._page_source_url);
                        }
                        i.putExtra("news", new Gson().toJson(news));
                        startActivity(i);
                        return;
                    }
                }
                // Extras shared by every route except the web view. The item itself travels as
                // JSON.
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
        // In video mode, when a row holding the player for the current URL scrolls off screen, all
        // videos are released unless that player is in full screen.
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzvdStd = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (jzvdStd != null && jzvdStd.jzDataSource != null && jzvdStd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        // 2: the player is in full screen
                        if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }
        // The first request is sent only after the adapter exists, so the presenter callbacks
        // always have an adapter to update.
        loadData();

    }

    /**
     * Without a user no request is made and the empty page is shown. Otherwise the loading page is
     * shown and page 0 is requested.
     */
    protected void loadData() {
        if (user == null) {
            mStateView.showEmpty();
            return;
        }
        mStateView.showLoading();
        mPresenter.getMineMultiple(user.token, "liked", 0);
    }

    @Override
    public void onGetLikedSuccess(LikedResponse likedResponse) {
        mStateView.showContent();
        // Checked before endRefreshing, so that a pull or tab refresh replaces the list while a
        // load-more page is appended to it.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mNewsList.clear();
        }
        mRefreshLayout.endRefreshing();
        // Each liked entry is unwrapped to its card. A null or empty list adds nothing.
        List<LikedCard> likedCards = likedResponse.d.list;
        List<News> news = new ArrayList<>();
        if (!ListUtils.isEmpty(likedCards)) {
            for (LikedCard likedCard : likedCards) {
                news.add(likedCard.card);
            }
        }
        mNewsList.addAll(news);
        // The list can only be empty here when this page was empty too, so the tip shows the
        // response message and the empty page appears without notifying the adapter.
        if (ListUtils.isEmpty(mNewsList)) {
            mTipView.show(likedResponse.m);
            if (ListUtils.isEmpty(likedResponse.d.list)) {
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }
        // An empty page ends paging: a toast reports there is no more data, and loadMoreEnd stops
        // further load-more calls. A non-empty page calls loadMoreComplete so the next page can be
        // requested.
        if (ListUtils.isEmpty(likedResponse.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }
        mNewsAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(likedResponse.d.list)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onError() {
        // The retry page appears only if nothing is loaded, so items already shown stay visible.
        // The refresh header and the load-more footer are reset so another attempt can start.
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

    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * With a network, page 0 is requested. Because the layout is still refreshing when the result
     * arrives, onGetLikedSuccess clears the list before adding it.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {

        //刷新圈停止滚动的时候，无网络,结束刷新
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        if (userJson.isEmpty() == false) {
            mPresenter.getMineMultiple(user.token, "liked", 0);
        }
    }

    /**
     * Returns false, so the refresh layout does no loading of its own. Paging goes through the
     * adapter's onLoadMoreRequested.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent closeEvent) {

    }

    @Override
    public void onLoadMoreRequested() {
        // Page index comes from the item count, rounded up, since page 0 is the first. For
        // example, 20 loaded items give page 1, and 25 items give page 2.
        int page = (mNewsList.size() + PAGE_COUNT - 1) / PAGE_COUNT;
        mPresenter.getMineMultiple(user.token, "liked", page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {

        // A tab refresh is ignored while a refresh is already running. Without a network only the
        // tip is shown; otherwise the flag is set, the list scrolls to the top and the layout
        // starts refreshing as a pull would.
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            mRvNews.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop limit event delivery to the time the activity is
        // started.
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
     * Bound to the back button by the ViewBinder above; it closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
