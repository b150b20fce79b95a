/*
 * Shows the signed-in user's drafts as a paged list fetched through LikedPresenter, and opens
 * TRichEditorActivity for a tapped item. initView parses the stored user JSON and sets up the
 * header, the StateView and pull-to-refresh; initListener then builds the adapter and makes the
 * first request through loadData. Every request goes through getMineMultiple with a page index,
 * and the presenter answers through onGetLikedSuccess or onError. isFirstPageRequest is set before
 * each request and tells the success callback whether to replace mNewsList or append to it. A
 * TabRefreshEvent received between onStart and onStop starts a pull refresh, and its end is
 * announced with a TabRefreshCompletedEvent.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/**
 * 草稿
 */
public class DraftActivity extends BaseActivity<LikedPresenter> implements LikedView,
        BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The activity changes mNewsList in place and then calls notifyDataSetChanged, so the adapter
     * is built over this same list instance.
     */
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * Items shown, in page order; item clicks index into it by adapter position, and
     * onLoadMoreRequested derives the next page index from its size.
     */
    private List<News> mNewsList = new ArrayList<>();

    protected StateView mStateView;
    private String mChannelCode;
    private ImageView mIvBack, mIvDetail, mIvAvatar;
    private TextView mTvTitle, mTvAuthor;
    private LinearLayout mLlUser;
    private TipView mTipView;
    private BGARefreshLayout mRefreshLayout;
    private FrameLayout mFlContent;
    private PowerfulRecyclerView mRvNews;
    private RotateAnimation mRotateAnimation;
    private UserEntity user;
    /**
     * Read once when the activity is constructed; an empty string means no user was stored, so
     * user stays null.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private Gson mGson = new Gson();
    protected Activity mActivity;

    private boolean isHomeTabRefresh;
    /**
     * Set only when a TabRefreshEvent starts a refresh, and cleared by postRefreshCompletedEvent
     * once the completion event has been posted.
     */
    private boolean isClickTabRefreshing;
    /**
     * True while the last request asked for page 0, so its response replaces the list.
     */
    private boolean isFirstPageRequest;
    /**
     * Request code given to startActivityForResult when a draft is opened in the editor.
     */
    private static final int REQUEST_CODE_EDIT = 192;

    /**
     * Left at its default false, so initListener builds a NewsListAdapter and skips the video
     * detach listener.
     */
    private boolean isVideoList;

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
        // The activity implements LikedView, so the presenter's results come back through
        // onGetLikedSuccess and onError.
        return new LikedPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_draft;
    }

    public View getStateViewRoot() {
        // The same frame the StateView is injected into, so loading, empty and retry layouts cover
        // the list area.
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        // Parses the user only when stored JSON exists; with no user, loadData shows the empty
        // state and makes no request.
        if (!userJson.isEmpty()){
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }

        // Used as the Intent context for item clicks, the network check context and the EventBus
        // subscriber.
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

        // The header shows only the "draft" title; the detail icon, avatar and author name are
        // hidden.
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.draft);

        // A retry click reruns loadData, which asks again for page 0 and replaces the list.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_data);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });

        mRefreshLayout.setDelegate(this);
        // One span makes the grid a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        mRvNews.setLayoutManager(layoutManager);

        //自定义下拉刷新
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        // The refresh layout's load-more callback returns false, and paging goes through the
        // adapter's onLoadMoreRequested instead.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initListener() {
        super.initListener();

        // Sent with every request and passed to the NewsListAdapter.
        mChannelCode = "draft";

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
                // position is used as a direct index into mNewsList, and the item's id goes to the
                // editor under the "Id" extra.
                News news = mNewsList.get(position);
                String id = news.id;
                Intent intent = new Intent(mActivity, TRichEditorActivity.class);
                intent.putExtra("Id", news.id);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            }
        });
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);

        if (isVideoList) {
            // When a row holding the video now playing leaves the window, all videos are released,
            // unless the current player is full screen.
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzvdStd = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (jzvdStd != null && jzvdStd.jzDataSource != null && jzvdStd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

        // Runs after the adapter is set, so the first response has an adapter to notify.
        loadData();
    }

    /**
     * Without a parsed user, shows the empty state and makes no request; otherwise shows loading
     * and asks for page 0 as a first page.
     */
    protected void loadData() {
        if (user == null) {
            mStateView.showEmpty();
            return;
        }
        mStateView.showLoading();
        isFirstPageRequest = true;
        mPresenter.getMineMultiple(user.token, mChannelCode, 0);
    }

    @Override
    public void onGetLikedSuccess(LikedResponse response) {
        // The refresh spinner and any tab refresh are ended before the content is checked, whether
        // the page has items or not.
        mStateView.showContent();
        mRefreshLayout.endRefreshing();
        postRefreshCompletedEvent();

        List<LikedCard> list = response.d.list;

        List<News> newsList = new ArrayList<>();

        if (!ListUtils.isEmpty(list)) {
            // Each LikedCard is unwrapped to the News it holds; a null or empty page adds nothing.
            for (LikedCard likedCard : list) {
                News card = likedCard.card;
                newsList.add(card);
            }
        }

        // A first-page response replaces what is shown. Later pages are added after it.
        if (isFirstPageRequest) {
            mNewsList.clear();
        }
        mNewsList.addAll(newsList);

        // When nothing is shown, response.m goes to the TipView; with an empty page the empty
        // state is shown and the method returns before notifying the adapter.
        if (ListUtils.isEmpty(mNewsList)) {
            mTipView.show(response.m);

            if (ListUtils.isEmpty(response.d.list)) {
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }

        // An empty page after earlier items means the end: with 25 items loaded, page 2 comes back
        // empty, a toast shows, and loadMoreEnd stops further load-more requests.
        if (ListUtils.isEmpty(response.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }

        mNewsAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(response.d.list)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            // A page with items resets the load-more footer, so scrolling to the end can request
            // the next page.
            mNewsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onError() {
        // A failed later page keeps the items already shown; the retry layout appears only when
        // the list is empty.
        mTipView.show();

        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        // The refresh is ended only if one is running, since a failure can also come from loadData
        // or a load-more.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // Resets the load-more footer, so the same page can be requested again.
        mNewsAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    private void postRefreshCompletedEvent() {
        // Posts only for a refresh started by a TabRefreshEvent, and only once, since the flag is
        // cleared; pull refreshes and loadData post nothing.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves load-more to the adapter.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, the tip is shown and the spinner stopped without a request; online, page 0 is
        // requested as a first page when user JSON is present.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }

        if (!userJson.isEmpty()){
            isFirstPageRequest = true;
            mPresenter.getMineMultiple(user.token, mChannelCode, 0);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        int pageCount = 20;
        // Divides the item count by a page size of 20, rounded up, to get the next index, since
        // page 0 is the first. With 40 loaded, page 2 is requested. With 25 loaded (a short last
        // page), page 2 is requested too, and it is empty.
        int pageIndex = (mNewsList.size() + pageCount - 1) / pageCount;
        // Cleared so this page's items are added after the current ones rather than replacing
        // them.
        isFirstPageRequest = false;
        mPresenter.getMineMultiple(user.token, mChannelCode, pageIndex);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Ignored while a refresh is running; offline, only the tip is shown.
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                mTipView.show();
                return;
            }
            // Marked before beginRefreshing so the response or error posts the completion event;
            // the list is scrolled to the top first so the refresh header is visible.
            isClickTabRefreshing = true;
            mRvNews.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events reach this activity only
        // while it is started.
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
     * Target of the back button click bound in the ViewBinder; it closes the draft list.
     */
    public void onViewClicked() {
        finish();
    }
}
