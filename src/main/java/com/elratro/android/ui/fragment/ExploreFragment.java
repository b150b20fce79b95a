/*
 * Shows the explore screen: a banner slider header above a paged news list, with pull-to-refresh,
 * load-more and a search entry. Requests go through ExplorePresenter, and results come back
 * through onGetBannerSuccess, onGetNewsListSuccess and onError. These callbacks share mNewsList
 * and nowPage, the page last asked for. Item clicks send each News to a status, video, web or
 * detail page by its type. EventBus links the list to other screens: tab clicks start a refresh
 * and get a TabRefreshCompletedEvent back, and a closing detail page sends back a comment count,
 * video progress or deletion for one row.
 */
package com.elratro.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.chaychan.library.BottomBarItem;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.AdverEntity;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.ImageSlideBean;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.ExplorePresenter;
import com.elratro.android.presenter.view.lExploreView;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.SearchActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.NewsListAdapter;
import com.elratro.android.ui.adapter.VideoListAdapter;
import com.elratro.android.ui.widget.ImageSlideView;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.NewsRecordHelper;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGANormalRefreshViewHolder;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExploreFragment extends BaseFragment<ExplorePresenter> implements lExploreView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    private List<Channel> mChannelList = new ArrayList<>();
    private List<BaseFragment> mFrgamentList = new ArrayList<>();
    private List<ImageSlideBean> mBannerList; //广告轮播数据
    private NewsRecord mNewsRecord;
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * Backing list of mNewsAdapter: item click positions index it directly, and each change to it
     * here is followed by notifyDataSetChanged.
     */
    private List<News> mNewsList = new ArrayList<>();
    private String mChannelUserId;
    private boolean isFollowChannel;
    private boolean isRecommendChannel;
    /**
     * Chooses between VideoListAdapter and NewsListAdapter, and whether rows that leave the window
     * release playing video; initData sets it to false and initListener reads it.
     */
    private boolean isVideoList;
    private RotateAnimation mRotateAnimation;
    /**
     * True from a tab-click refresh until postRefreshCompletedEvent sends its reply, so each tab
     * refresh gets at most one TabRefreshCompletedEvent.
     */
    private boolean isClickTabRefreshing;
    /**
     * Whether the last tab-click refresh came from the home tab; a successful list load replies to
     * the tab only in that case, while onError replies for any tab refresh.
     */
    private boolean isHomeTabRefresh;
    private Gson mGson = new Gson();
    /**
     * Set to "explore" in initView; TabRefreshEvent and DetailCloseEvent must carry this code to
     * apply here, and it goes to detail pages as channelCode.
     */
    private String mChannelCode;

    /**
     * Assigned by ExploreFragment$$ViewBinder from the layout ids; they are null before bind and
     * after unbind.
     */
    TextView mTvSearch;
    TipView mTipView;
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvNews;
    /**
     * Comes from the list header inflated in initListener, not from the binder, so it exists only
     * once initListener has run.
     */
    public ImageSlideView mImageSlide;

    private InputMethodManager manager;

    private boolean isKeywordNull=true;

    @Override
    protected ExplorePresenter createPresenter() {
        return new ExplorePresenter(this);
    }

    /* 提供 StateView 的父布局*/
    @Override public View getStateViewRoot() {
        // The loading, empty and retry views of mStateView appear inside mFlContent rather than
        // over the whole fragment.
        return mFlContent;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExploreFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume, so each visible span is timed once.
        MobclickAgent.onPageEnd("ExploreFragment");
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_explore;
    }

    @Override
    public void initView(View v) {
        KLog.i("initView");
        // initData compares against this code, so it must be set before initData runs.
        mChannelCode = "explore";
        mRefreshLayout.setDelegate(this);
        // A grid with one span lays the rows out as a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));

        /* 设置下拉刷新样式 */
        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(mActivity, false);
        holder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        holder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        holder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        holder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(holder);
        /* 让 RefreshLayout 使用我们的加载更多逻辑，而非 BGARefreshLayout 默认的加载更多逻辑 */
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);

        manager = ((InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));

        /* 点击进入搜索页*/
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(mActivity, SearchActivity.class);
                startActivity(searchIntent);
            }
        });

    }

    @Override
    public void initData() {
        KLog.i("initData");
        isVideoList = false;
        // Index 0 of the channel_code array is treated as the follow channel and index 1 as the
        // recommend channel; with the fixed "explore" code, each flag is true only if that array
        // entry equals "explore".
        String[] channelCodes = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(channelCodes[1]);
        isFollowChannel = mChannelCode.equals(channelCodes[0]);

    }

    @Override
    public void initListener() {
        KLog.i("initListener");
        if (isVideoList) {
            mNewsAdapter = new VideoListAdapter(mNewsList);
        } else {
            mNewsAdapter = new NewsListAdapter(getContext(), mChannelCode, mNewsList);
        }

        /* 添加头部 */
        View headerView = View.inflate(getContext(), R.layout.fragment_explore_header, null);
        mImageSlide = (ImageSlideView) headerView.findViewById(R.id.sv_banner);
        mImageSlide.setDotSpace(12);
        mImageSlide.setDotSize(12);
        mImageSlide.setDelay(3000);      // 3s 轮播一次
        mImageSlide.setOnItemClickListener(new ImageSlideView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes mBannerList, which onGetBannerSuccess sets together with the
                // slide's items.
                ImageSlideBean item = mBannerList.get(position);
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", item.getUrl());
                startActivity(intent);
            }
        });
        // The banner becomes the first row of the list and scrolls with the news items.
        mNewsAdapter.addHeaderView(headerView);
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // share_data must be non-null on every item, since its url is read for all post
                // types.
                News news = mNewsList.get(position);
                String postType = news.post_type;
                Intent intent;
                String itemId = news.id;
                String url = news.share_data.url;
                // Status posts open a status page chosen by their video and image flags; every
                // other type opens a web page when meta holds a share url or else a source url,
                // and the native detail page otherwise.
                if (postType.equals("status")) {
                    if (String.valueOf(news.has_video) != null && news.has_video == 1) {
                        Video video = news.video;
                        // Stays empty when the post has no video or no url, and is still sent to
                        // the video page.
                        String videoUrl = "";
                        if (video != null && !TextUtils.isEmpty(video.url)) {
                            videoUrl = video.url;
                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        // The position of the player now playing this video is passed so the video
                        // page can resume there. A zero position is not sent at all.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            long progress = JZMediaManager.instance().getCurrentPosition();
                            if (progress != 0) {
                                intent.putExtra("progress", progress);
                            }
                        }
                    } else {
                        // has_image equal to 1 picks StatusActivity; any other value keeps
                        // StatusTextActivity.
                        intent = new Intent(mActivity, StatusTextActivity.class);
                        if (news.has_image == 1) {
                            intent = new Intent(mActivity, StatusActivity.class);
                        }
                    }
                } else {
                    KLog.e("---" + news);
                    intent = new Intent(mActivity, NewsDetailActivity.class);
                    // Web pages get only the url and the news as JSON, and the early return keeps
                    // the extras below off this intent.
                    if (news.meta._page_share_url != null) {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", news.meta.get_page_share_url());
                        String s = new Gson().toJson(news);
                        intent.putExtra("news", s);
                        ExploreFragment.this.startActivity(intent);
                        return;
                    } else if (news.meta._page_source_url != null) {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", news.meta.get_page_source_url());
                        String s = new Gson().toJson(news);
                        intent.putExtra("news", s);
                        ExploreFragment.this.startActivity(intent);
                        return;
                    }
                }
                // Extras shared by the status pages and NewsDetailActivity; position and
                // channelCode are what onDetailCloseEvent checks an incoming event against.
                intent.putExtra("news", mGson.toJson(news));
                intent.putExtra("channelCode", mChannelCode);
                intent.putExtra("position", position);
                intent.putExtra("detailUrl", url);
                intent.putExtra("groupId", news.group_id);
                intent.putExtra("itemId", itemId);
                ExploreFragment.this.startActivity(intent);
            }
        });
        // Reaching the end of the list calls onLoadMoreRequested, which asks for the next page.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        /* 子项移出窗口时释放其中正在播放的视频 */
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // When a row leaves the window while its player holds the URL now playing, all
                    // videos are released, so playback does not go on from an off-screen row; a
                    // fullscreen current player is left playing.
                    MyJZVideoPlayerStandard jzVideoPlayerStandard = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (jzVideoPlayerStandard != null &&
                            jzVideoPlayerStandard.jzDataSource != null &&
                            jzVideoPlayerStandard.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadData() {
        KLog.i("loadData");
        /* 获取 Banner 数据 */
        Map<String, String> map = new HashMap<>();
        // The banner request goes out first, and its result arrives separately in
        // onGetBannerSuccess.
        map.put("board", "app_discover_banner");
        mPresenter.getBanner(map);
        mNewsRecord = null;
        if (mNewsRecord == null) {
            // Page 0 is asked for, matching nowPage's start value of 0; the token is added only
            // when mUserJson is not empty.
            mNewsRecord = new NewsRecord();
            Map<String, String> params = new HashMap<>();
            params.put("page", "0");
            if (!mUserJson.isEmpty()) params.put("token", mUser.token);
            mPresenter.getNewsList(params);
        } else {
            List<News> newsList = NewsRecordHelper.convertToNewsList(mNewsRecord.getJson());
            mNewsList.addAll(newsList);
            mNewsAdapter.notifyDataSetChanged();
            /* 数据库阅读记录展示完后加载网络数据 */
            mStateView.showContent();
            if (mNewsRecord.getTime() - System.currentTimeMillis() > 600) {
                mRefreshLayout.beginRefreshing();
            }
        }
    }

    @Override
    public void onGetNewsListSuccess(List<News> newsList, String message) {
        // Pull-refresh and load-more results both arrive here, so the refresh header is ended
        // either way.
        mRefreshLayout.endRefreshing();
        if (isHomeTabRefresh) {
            //点击首页 Tab 刷新时
            postRefreshCompletedEvent();
        }
        // The state view changes only while no rows are shown yet: an empty first result shows the
        // empty view and stops, and any rows show the content.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(newsList)) {
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }
        ListUtils.isEmpty(newsList);
        // A non-empty page 0 replaces the list, and other pages append. Example: with 10 rows and
        // nowPage 1, 10 new items go in at index 10, giving 20 rows. An empty page 0 keeps the old
        // rows.
        if (nowPage == 0 && !ListUtils.isEmpty(newsList)) {
            mNewsList.clear();
        }
        mNewsList.addAll(nowPage == 0 ? 0 : mNewsList.size(), newsList);
        mNewsAdapter.notifyDataSetChanged();
        // An empty page tells the adapter there is nothing more to load; otherwise it may ask
        // again.
        if (ListUtils.isEmpty(newsList)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
    }

    /* 获取广告返回数据*/
    @Override
    public void onGetBannerSuccess(BannerResponse sendVerCodeResponse) {
        // Only a response with status "200" updates the banner; any other leaves the slide as it
        // was.
        if (sendVerCodeResponse.s.equals("200")) {
            List<AdverEntity> payloadEntities = sendVerCodeResponse.d.list;
            List<ImageSlideBean> listAd = new ArrayList<>();
            for (AdverEntity ad : payloadEntities) {
                ImageSlideBean bean = new ImageSlideBean();
                bean.id = ad.id;
                bean.id = ad.id;
                bean.need_transfer = ad.need_transfer;
                bean.need_login = ad.need_login;
                bean.url = ad.url;
                bean.pic_url = ad.pic_url;
                listAd.add(bean);
            }
            // mBannerList is replaced before the slide gets the same beans, so click positions
            // from the slide match this list.
            mBannerList = listAd;
            mImageSlide.setImageTitleBeanList(mBannerList);
            mImageSlide.commit();
        }
    }

    /* 处理新闻重复*/
    private void dealRepeat(List<News> newsList) {
        if (!ListUtils.isEmpty(mNewsList) && mNewsList.size() > newsList.size()) {
            for (int i = 0; i < mNewsList.size(); i++) {
                News mNews = mNewsList.get(i);
                for (News news : newsList) {
                    if (news.id.equals(mNews.id)) {
                        mNewsList.remove(i);
                        KLog.e(mNews);
                    }
                }
            }
        }
    }

    @Override
    public void onError() {
        // The tip shows on every failure, but the retry view only when no rows are loaded, so rows
        // already shown stay visible.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }

        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // A failed load more rolls nowPage back, so the next request asks for the same page again.
        // Example: the request for page 2 fails, nowPage drops from 2 to 1, and the retry asks for
        // page 2.
        if (nowPage > 0) {
            nowPage--;
            mNewsAdapter.loadMoreComplete();
        }
        // Runs on every failure, but posts only when a tab click started this refresh.
        postRefreshCompletedEvent();
    }

    private void postRefreshCompletedEvent() {
        // The flag is cleared after posting, so one tab refresh gets one reply.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves load more to the adapter's listener set in initListener.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, the header is closed at once and no request is made, so the layout does not
        // stay in the refreshing state.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        if (mChannelCode.equals("recommand")) {
        } else if (mChannelCode.equals("follow")) {
        }
        Map<String, String> map = new HashMap<>();
        // A refresh restarts paging: nowPage goes back to 0, so later load-more requests count
        // from page 1 and the reply replaces the list.
        nowPage = 0;
        map.put("page", "0");
        if (!mUserJson.isEmpty()) map.put("token", mUser.token);
        mPresenter.getNewsList(map);
    }

    private int nowPage;
    @Override
    public void onLoadMoreRequested() {
        // The page after the last one asked for (pages count from 0, as the first load's).
        int nowPages = nowPage;
        KLog.e("NowPage:" + String.valueOf(nowPages));
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(nowPages + 1));
        if (!mUserJson.isEmpty()) map.put("token", mUser.token);
        // nowPage advances before the reply arrives, so onGetNewsListSuccess appends instead of
        // replacing and onError can roll it back.
        nowPage = nowPages + 1;
        mPresenter.getNewsList(map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Ignored for other channels, while a refresh is running, and offline; in those cases
        // isClickTabRefreshing stays unset and no reply is sent.
        if (event.getChannelCode().equals(mChannelCode)) {
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                return;
            }
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            // Set before the refresh starts so the success or error path can reply to the tab.
            isClickTabRefreshing = true;
            if (event.isHomeTab()) {
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);
                // The spinning animation is built once, a full turn about the icon's centre every
                // 800 ms repeated without end, and reused on later tab refreshes.
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }
                ImageView iv = bottomBarItem.getImageView();
                iv.setAnimation(mRotateAnimation);
                iv.startAnimation(mRotateAnimation);
            }
            isHomeTabRefresh = event.isHomeTab();
            // This fragment is the layout's delegate (set in initView), so the refresh it begins
            // leads into onBGARefreshLayoutBeginRefreshing, which makes the request.
            mRefreshLayout.beginRefreshing();
        }
    }

    /**
     * Sticky, so an event posted while this fragment is stopped and unregistered still arrives
     * when onStart registers again. Only events from this list's channel apply; the position must
     * index mNewsList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        int position = event.getPosition();
        int commentCount = event.getCommentCount();
        // The channel check comes before removeStickyEvent, so events meant for another channel's
        // list stay pending for it.
        if (!mChannelCode.equals(event.getChannelCode())) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        // An out-of-range position is dropped after the sticky event has already been removed.
        if (position < 0 || position >= mNewsList.size()) {
            return;
        }
        News news = mNewsList.get(position);
        // The comment count always updates; video progress only for items that have
        // video_detail_info.
        news.comment_count = commentCount;
        if (news.video_detail_info != null) {
            long progress = event.getProgress();
            news.video_detail_info.progress = progress;
        }
        if (event.getDelEvent()) {
            // Removing the row shifts every later row up by one position.
            mNewsList.remove(position);
        }
        mNewsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; the sticky detail event covers the
        // stopped time.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy" + mChannelCode);
    }
}
