/*
 * Shows one user's posts as a pull-to-refresh list that loads more as it scrolls, requesting pages
 * from the presenter and opening a status, detail or web screen when a row is tapped. initView
 * sets up the list and the refresh header, initData reads the "cid", "uid" and "isVideoList"
 * arguments, and initListener uses those values to choose the adapter. Every request sends the
 * user id, a page number and, when a stored user JSON exists, its token. Results return through
 * onGetNewsListSuccess or onError, and nowPage decides whether a result replaces the list or is
 * appended. EventBus events, received between onStart and onStop, start tab refreshes and update
 * rows when a detail screen closes.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.chaychan.library.BottomBarItem;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.NewsListPresenter;
import com.elratro.android.presenter.view.lNewsListView;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.NewsListAdapter;
import com.elratro.android.ui.adapter.VideoListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.NewsRecordHelper;
import com.elratro.android.utils.PreUtils;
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

/**
 * 新闻列表
 */
public class UserPostListFragment extends BaseFragment<NewsListPresenter> implements lNewsListView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = UserPostListFragment.class.getSimpleName();
    /**
     * The view binder fills these five views; they are null before binding and after unbind.
     */
    TipView mTipView;
    RelativeLayout mLlNoData;
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvNews;

    private NewsRecord mNewsRecord;
    /**
     * The adapter is built around this same list instance, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<News> mNewsList = new ArrayList<>();
    protected BaseQuickAdapter mNewsAdapter;

    /**
     * Set in initData by comparing the channel code with the first two entries of the channel_code
     * array.
     */
    private boolean isRecommendChannel;
    private boolean isFollowChannel;
    /**
     * True while a refresh started by a tab click is running; postRefreshCompletedEvent clears it
     * after posting.
     */
    private boolean isClickTabRefreshing;
    private RotateAnimation mRotateAnimation;
    private boolean isHomeTabRefresh;
    private String mChannelCode;
    private String mChannelUserId;
    private Gson mGson = new Gson();
    /**
     * Page index of the latest request; 0 makes the next successful result replace the list
     * instead of extending it.
     */
    private int nowPage;
    /**
     * Chooses the adapter type and whether rows release their video player when they scroll off.
     */
    private boolean isVideoList;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View contentView) {
        //关闭嵌套滚动
        mRvNews.setNestedScrollingEnabled(false);
        // A one-column GridLayoutManager lays the rows out as a single vertical list.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        // With the fragment as delegate, a pull-down calls onBGARefreshLayoutBeginRefreshing,
        // which sends the page-0 request.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // The arguments must be present and must contain "cid"; a null channel code would throw in
        // the equals calls below.
        mChannelCode = getArguments().getString("cid");
        mChannelUserId = getArguments().getString("uid");
        isVideoList = getArguments().getBoolean("isVideoList", false);

        String[] channelCodes = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(channelCodes[1]);
        isFollowChannel = mChannelCode.equals(channelCodes[0]);
        // The retry button on the state view repeats the first-page load.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    /**
     * 初始化加载监听器
     */
    @Override
    public void initListener() {
        // Both adapters wrap mNewsList; the news adapter also receives the channel code.
        if (isVideoList){
            mNewsAdapter = new VideoListAdapter(mNewsList);
        }else {
            mNewsAdapter = new NewsListAdapter(getContext(),mChannelCode,mNewsList);
        }
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Status posts with has_video == 1 open StatusVideoActivity; other status posts
                // open StatusActivity when has_image == 1, otherwise StatusTextActivity. Any other
                // post type opens WebViewActivity when meta has a share URL, checked first, or a
                // source URL, and NewsDetailActivity otherwise.
                int position = i;
                News news = mNewsList.get(position);
                String newsId = news.id;
                // share_data must be non-null for every row, because its url is read before the
                // post type is checked.
                String detailUrl = news.share_data.url;
                Intent intent;

                if (news.post_type.equals("status")) {//状态
                    String hasVideo = String.valueOf(news.has_video);
                    if (hasVideo != null && news.has_video == 1) {//视屏状态
                        String videoUrl = "";
                        Video video = news.video;
                        if (video != null && !TextUtils.isEmpty(video.url)) {
                            videoUrl = video.url;
                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);

                        // When the active player is already on this same URL, its playback
                        // position is passed as "progress"; a position of 0 is not sent.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            long position1 = JZMediaManager.getCurrentPosition();
                            if (position1 != 0)
                                intent.putExtra("progress", position1);
                        }
                    } else {//全文状态
                        intent = new Intent(mActivity, StatusTextActivity.class);
                        if (news.has_image == 1) {
                            intent = new Intent(mActivity, StatusActivity.class);
                        }
                    }
                } else {
                    KLog.e("---" + news);
                    intent = new Intent(mActivity, NewsDetailActivity.class);
                    // The web view receives the URL and the post serialized as JSON, then returns
                    // early, so the common extras below are not added.
                    if (news.meta._page_share_url != null) {
                        Intent intent2 = new Intent(mActivity, WebViewActivity.class);
                        intent2.putExtra("url", news.meta.get_page_share_url());
                        intent2.putExtra("news", new Gson().toJson(news));
                        startActivity(intent2);
                        return;
                    } else if (news.meta._page_source_url != null) {
                        Intent intent2 = new Intent(mActivity, WebViewActivity.class);
                        intent2.putExtra("url", news.meta.get_page_source_url());
                        intent2.putExtra("news", new Gson().toJson(news));
                        startActivity(intent2);
                        return;
                    }
                }
                // The channel code and list position sent here are the same kind of pair that
                // onDetailCloseEvent uses to find the row it updates.
                intent.putExtra("news", mGson.toJson(news));
                intent.putExtra("channelCode", mChannelCode);
                intent.putExtra("position", position);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("groupId", news.group_id);
                intent.putExtra("itemId", newsId);
                startActivity(intent);
            }
        });
        // With load-more enabled, the adapter calls onLoadMoreRequested as the end of the list
        // comes into view.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        if (isVideoList){
            // For video lists, a row that scrolls off releases all videos, but only when its
            // player holds the URL that is playing now and the active player is not fullscreen.
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override public void onChildViewAttachedToWindow(View view) {

                }

                @Override public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzVideoPlayerStandard = (MyJZVideoPlayerStandard)view.findViewById(R.id.video_player);
                    if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.jzDataSource != null &&
                            jzVideoPlayerStandard.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                        if (jzvd != null && jzvd.currentScreen != jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void loadData() {
        // Shows the loading state, then builds a page-0 request with the user id and, if a stored
        // token is found, the token.
        mStateView.showLoading();

        mNewsRecord = null;
        if (null==mNewsRecord) {
            mNewsRecord =new NewsRecord();
        /*--------------------------------------获取网络数据-----------------------------------------------*/
        //如果接口需要的参数超过三个，Map集合可能会是比较好的选择
        Map<String, String> params = new HashMap<>();
        params.put("uid", mChannelUserId);
        params.put("page", "0");
        //获取用户Token
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {}.getType());
        if (!mUserJson.isEmpty()) {
            params.put("token", mUser.token);
        }
        mPresenter.getUserNewsList(params);
        }else{
            //从新闻记录获取json数据，显示在UI
            List<News> newsList = NewsRecordHelper.convertToNewsList(mNewsRecord.getJson());
            mNewsList.addAll(newsList);
            mNewsAdapter.notifyDataSetChanged();
            mStateView.showContent();
            //记录时间与当前时间相差超过600时，自动刷新获取最新数据
            if (mNewsRecord.getTime() - System.currentTimeMillis() > 600L) {
                mRefreshLayout.beginRefreshing();
            }
        }

    }


    @Override
    public void onGetNewsListSuccess(List<News> newsList, String mode) {
        // The refresh header is stopped first, and a home-tab refresh also reports completion,
        // before the list is changed.
        mRefreshLayout.endRefreshing();
        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }
        // Page 0 is a refresh result, so the old rows are cleared before the new ones are
        // appended.
        if (nowPage == 0) {
            mNewsList.clear();
        }
        // When there are no old rows and the new page is also empty, the empty state and the
        // no-data panel are shown, and the method returns before the load-more state is touched.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(newsList)) {
                mStateView.showEmpty();
                mLlNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                mStateView.showContent();
            }
        }
        ListUtils.isEmpty(newsList);
        mNewsList.addAll(newsList);
        mNewsAdapter.notifyDataSetChanged();
        // An empty page calls loadMoreEnd, which stops further load-more requests; a non-empty
        // page resets the footer so scrolling can request the next page.
        if (ListUtils.isEmpty(newsList)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
    }

    private void dealRepeat(List<News> newsList) {
        if (isRecommendChannel && !ListUtils.isEmpty(mNewsList)) {
            mNewsList.remove(0);
            if (newsList.size() >= 4) {
                News news = newsList.get(3);
                if(news.tag.equals("ad")){
                    newsList.remove(news);
                }
            }
        }
    }

    @Override
    public void onError() {
        // The retry view appears only when nothing is listed, so a failed later page keeps the
        // rows already shown.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        // The refresh is ended only if it is running, and the load-more footer is reset so another
        // attempt can follow.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        mNewsAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    /**
     * 发送某个tab下的刷新完成事件
     */
    private void postRefreshCompletedEvent() {
        // Posts at most once per tab-click refresh, because the flag is cleared after the event is
        // sent.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // When offline, the tip is shown and any running refresh is stopped without sending a
        // request.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        if (mChannelCode.equals("recommand")) {
        } else if (mChannelCode.equals("follow")) {
        } else {
        }
        // nowPage is reset to 0 before the request so that onGetNewsListSuccess replaces the list.
        nowPage = 0;

        //如果接口需要的参数超过三个，Map集合可能会是比较好的选择
        Map<String, String> params = new HashMap<>();
        params.put("uid", mChannelUserId);
        params.put("page", "0");
        //获取用户Token
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {}.getType());
        if (!mUserJson.isEmpty()) {
            params.put("token", mUser.token);
        }
        mPresenter.getUserNewsList(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false so the refresh layout runs no load-more of its own; paging comes from the
        // adapter's listener.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // i1 is the index of the last page loaded, taking pages of 20 and rounding up, minus one.
        // For 20 rows, (39)/20-1 = 0, so page 1 is requested; for 25 rows, (44)/20-1 = 1, so page
        // 2; for 0 rows, 19/20-1 = -1, so page 0.
        int i1 = (mNewsList.size() + 19) / 20 - 1;
        String s = String.valueOf(i1);
        KLog.e("NowPage:" + s);

        //如果接口需要的参数超过三个，Map集合可能会是比较好的选择
        Map<String, String> params = new HashMap<>();
        params.put("uid", mChannelUserId);
        params.put("page", String.valueOf(i1+1));
        //获取用户Token
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {}.getType());
        if (!mUserJson.isEmpty()) {
            params.put("token", mUser.token);
        }
        // nowPage records the page requested, so onGetNewsListSuccess clears the list only when
        // that page is 0.
        nowPage = i1 + 1;
        mPresenter.getUserNewsList(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Reacts only to events for this fragment's channel, and not while a refresh is already
        // running.
        if (event.getChannelCode().equals(mChannelCode)
                && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            // For the home tab, the tab icon becomes a loading image that spins around its own
            // center every 800 ms without end; the animation is created once and reused.
            if (event.isHomeTab()) {
                BottomBarItem homeTab = event.getBottomBarItem();
                homeTab.setIconSelectedResourceId(R.mipmap.tab_loading);
                homeTab.setStatus(true);
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }
                ImageView imageView = homeTab.getImageView();
                imageView.setAnimation(mRotateAnimation);
                imageView.startAnimation(mRotateAnimation);
            }
            // Remembered so that onGetNewsListSuccess posts the completion event; beginRefreshing
            // then calls the delegate, which sends the request.
            isHomeTabRefresh = event.isHomeTab();
            mRefreshLayout.beginRefreshing();
        }
    }

    /**
     * Sticky delivery lets an event posted while this fragment was unregistered arrive once
     * onStart registers it again. Only the fragment for the matching channel removes it, so other
     * channels leave it for that fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        int position = event.getPosition();
        int commentCount = event.getCommentCount();
        // position must still be a valid index into mNewsList. The row gets the new comment count
        // and, for videos, the playback progress, and it is removed when the delete flag is set.
        News news = mNewsList.get(position);
        news.comment_count = commentCount;
        if (news.video_detail_info != null) {
            long progress = event.getProgress();
            news.video_detail_info.progress = progress;
        }
        if (event.getDelEvent()) {
            mNewsList.remove(position);
        }
        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetBannerSuccess(BannerResponse data) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so non-sticky events posted while the
        // fragment is stopped are not received.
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
