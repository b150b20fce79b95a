/*
 * Shows the posts found for one search keyword in a pull-to-refresh list that loads further pages
 * as the user scrolls. The first load, the retry button and pull-down refresh all request page 0
 * through SearchPresenter.searchPost, while load-more works out the next page from the list size.
 * The presenter answers through onSearchPostSuccess or onError, and both read the shared nowPage
 * to decide whether to replace or append and how to close the load-more state. Tapping an item
 * opens a video, status, web or detail screen chosen from the post's fields. EventBus events,
 * registered only between onStart and onStop, start a tab refresh or update an item when a detail
 * screen closes.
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

import butterknife.Bind;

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
import com.elratro.android.model.entity.NewsCard;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.SearchPostResponse;
import com.elratro.android.model.response.SearchUserResponse;
import com.elratro.android.presenter.SearchPresenter;
import com.elratro.android.presenter.view.lSearchView;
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
import com.elratro.android.utils.ToastUtil;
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

public class SearchPostFragment extends BaseFragment<SearchPresenter> implements lSearchView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = SearchPostFragment.class.getSimpleName();
    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.rv_news)
    PowerfulRecyclerView mRvNews;
    /**
     * Built in initListener as a video or news adapter, depending on isVideoList. It renders
     * mNewsList, so that list must be changed before each notifyDataSetChanged call.
     */
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * Set in initData by comparing the channel code with entries 0 and 1 of the channel_code
     * array.
     */
    private boolean isFollowChannel;
    private boolean isRecommendChannel;

    /**
     * Taken from the "cid" argument. It is passed to detail screens and filters TabRefreshEvent
     * and DetailCloseEvent, so only the fragment with a matching code reacts to them.
     */
    private String mChannelCode;

    /**
     * Search term from the "keyword" argument, sent as "keyword" in every searchPost request.
     */
    private String mChannelKeyWord;

    private boolean isVideoList;

    private NewsRecord mNewsRecord;

    /**
     * Page of the request in flight: 0 for the first load and for refresh, higher for load-more.
     * onSearchPostSuccess clears the list only when it is 0, and onError completes load-more only
     * when it is above 0.
     */
    private int nowPage;

    private RotateAnimation mRotateAnimation;
    /**
     * Set when a TabRefreshEvent starts a refresh and cleared once TabRefreshCompletedEvent is
     * posted, so that event is sent once per tab-started refresh.
     */
    private boolean isClickTabRefreshing;
    /**
     * Copied from the last TabRefreshEvent. It lets a successful response post the completion
     * event only for a home-tab refresh.
     */
    private boolean isHomeTabRefresh;

    /**
     * Backing list shared by the adapter, the click handler and DetailCloseEvent handling. The
     * positions they use all index this list.
     */
    private List<News> mNewsList = new ArrayList<>();

    private Gson mGson;

    public SearchPostFragment() {
        // One Gson instance parses the stored user and serializes items for detail screens.
        mGson = new Gson();
    }


    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }


    /**
     * Uses a one-column grid, sets the pull-down header's colour and texts, and makes this
     * fragment the delegate, so that pulls reach onBGARefreshLayoutBeginRefreshing.
     */
    @Override
    public void initView(View view) {
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        bgaNormalRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        bgaNormalRefreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        bgaNormalRefreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        bgaNormalRefreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // The arguments must include "cid", because the equals calls below are made on it.
        mChannelCode = getArguments().getString("cid");
        mChannelKeyWord = getArguments().getString("keyword");

        isVideoList = getArguments().getBoolean("isVideoList", false);
        String[] channelCodes = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(channelCodes[1]);
        isFollowChannel = mChannelCode.equals(channelCodes[0]);
        // Retry runs the page 0 load again, whatever request failed.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        if (isVideoList) {
            mNewsAdapter = new VideoListAdapter(mNewsList);
        } else {
            mNewsAdapter = new NewsListAdapter(getContext(), mChannelCode, mNewsList);
        }
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                News news = mNewsList.get(position);
                String itemId = news.id;
                String detailUrl = news.share_data.url;
                Intent intent = null;
                // Routing: a status post with has_video 1 opens the video screen. Any other status
                // post opens the image screen when has_image is 1 and the text screen otherwise.
                // Every other post type opens a web view when its meta has a share URL or a source
                // URL, and the detail screen otherwise.
                if (news.post_type.equals("status")) {
                    if (String.valueOf(news.has_video) != null && news.has_video == 1) {
                        // Stays empty when the post has no video object or its URL is empty.
                        String videoUrl = "";
                        Video video = news.video;
                        if (video != null) {
                            if (!TextUtils.isEmpty(video.url)) {
                                videoUrl = video.url;
                            }
                        }
                        intent = new Intent(mActivity, StatusVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                        // When a player is active on this video, its position is passed on so the
                        // next screen can continue from there. A position of 0 is not sent, so the
                        // receiver must treat a missing "progress" as the start.
                        if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                            JZMediaManager.instance();
                            long progress = JZMediaManager.getCurrentPosition();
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
                    KLog.e("---" + news);
                    intent = new Intent(mActivity, NewsDetailActivity.class);

                    // The share URL takes precedence over the source URL. Both web view branches
                    // start the activity and return, so they send only "url" and "news" and none
                    // of the extras added below. meta must be non-null for posts that are not
                    // status posts.
                    if (news.meta._page_share_url != null) {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", news.meta.get_page_share_url());
                        intent.putExtra("news", new Gson().toJson(news));
                        startActivity(intent);
                        return;
                    } else if (news.meta._page_source_url != null) {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", news.meta.get_page_source_url());
                        intent.putExtra("news", new Gson().toJson(news));
                        startActivity(intent);
                        return;
                    }
                }
                // Screens other than the web view receive the item as JSON plus its channel, list
                // position, share URL and ids. The position is what a later DetailCloseEvent uses
                // to find the item again.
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
        // This fragment receives load-more requests through onLoadMoreRequested once the list is
        // scrolled to its end.
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzVd = view.findViewById(R.id.video_player);
                    // When the row leaving the screen holds the player whose source contains the
                    // URL now playing, all videos are released so playback does not continue from
                    // a row that is off screen.
                    if (jzVd != null && jzVd.jzDataSource != null &&
                            jzVd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        // release only when the current player is not in fullscreen (screen mode 2)
                        if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the first page: it shows the loading view, builds the request, resets nowPage to 0
     * and calls the presenter. The result arrives in onSearchPostSuccess or onError.
     */
    @Override
    protected void loadData() {
        mStateView.showLoading();
        mNewsRecord = null;
        if (mNewsRecord == null) {
            mNewsRecord = new NewsRecord();
            Map<String, String> param = new HashMap<>();
            mUserJson = PreUtils.getString("userJson", "");
            mUser = mUserJson == null ? null : mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
            }.getType());
            // The stored user JSON defaults to an empty string, and "token" is added only when
            // that string is non-empty, so a search without a stored user sends no token.
            if (!mUserJson.isEmpty())
                param.put("token", mUser.token);
            param.put("keyword", mChannelKeyWord);
            nowPage = 0;
            param.put("page", "0");
            param.put("type", "post");
            mPresenter.searchPost(param);
        } else {
            List<News> newsData = NewsRecordHelper.convertToNewsList(mNewsRecord.getJson());
            mNewsList.addAll(newsData);
            mNewsAdapter.notifyDataSetChanged();
            mStateView.showContent();
            if (mNewsRecord.getTime() - System.currentTimeMillis() > 600) {
                mRefreshLayout.beginRefreshing();
            }
        }
    }

    /**
     * Only the post search is used here, so the user and follow callbacks of lSearchView do
     * nothing.
     */
    @Override
    public void getFollowedSuccess(SearchUserResponse data) {

    }

    @Override
    public void getFollowerSuccess(SearchUserResponse data) {

    }

    @Override
    public void onSearchPostSuccess(SearchPostResponse data) {
        // Each card is unwrapped to its News. A null or empty card list gives an empty page.
        List<NewsCard> list = data.d.list;
        List<News> news = new ArrayList<>();
        if (!ListUtils.isEmpty(list)) {
            for (NewsCard newsCard : list) {
                news.add(newsCard.card);
            }
        }
        // The pull header is closed on every successful response, whichever request produced it.
        mRefreshLayout.endRefreshing();
        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }
        // The empty state applies only when nothing is shown yet. An empty first result shows a
        // toast and the empty view, then returns before the adapter's load-more state is changed.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(news)) {
                ToastUtil.show(getActivity(), R.string.explore_no_post);
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }
        // A page 0 result replaces the shown items, and a later page is appended to them.
        if (nowPage == 0) {
            mNewsList.clear();
        }
        mNewsList.addAll(news);
        mNewsAdapter.notifyDataSetChanged();
        // An empty page marks load-more as ended. Otherwise the current load is marked complete so
        // that another can start.
        if (ListUtils.isEmpty(news))
            mNewsAdapter.loadMoreEnd();
        else
            mNewsAdapter.loadMoreComplete();
    }

    /**
     * In the recommend channel, when items are shown, removes the first shown item. When the new
     * page has at least four items, it also removes the fourth if its tag is "ad". Both lists are
     * changed in place, and tag must be non-null.
     */
    private void dealRepeat(List<News> news) {
        if (isRecommendChannel && !ListUtils.isEmpty(mNewsList)) {
            mNewsList.remove(0);//删除首条数据
            if (news.size() >= 4) {
                News news1 = news.get(3);
                if (news1.tag.equals("ad")) {
                    news.remove(news1);
                }
            }
        }
    }

    /**
     * Shows the tip bar and offers retry only when the list is empty. It closes a running pull
     * refresh, completes a pending load-more (nowPage above 0) so it can be tried again, and posts
     * the tab completion event if a tab refresh is pending.
     */
    @Override
    public void onError() {
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        if (nowPage > 0) {
            mNewsAdapter.loadMoreComplete();
        }
        postRefreshCompletedEvent();
    }

    /**
     * Posts the event at most once per tab refresh, because clearing the flag makes a later call
     * do nothing.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * Returning false leaves load-more to the adapter, so the refresh layout handles only
     * pull-down.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network the pull header is closed at once and no request is sent.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        if (mChannelCode.equals("recommand")) {
        }
        if (mChannelCode.equals("follow")) {
        }
        // Sends the same page 0 request as loadData but without the loading view, so the current
        // items stay visible until the response replaces them.
        nowPage = 0;
        Map<String, String> param = new HashMap<>();
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson == null ? null : mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!mUserJson.isEmpty())
            param.put("token", mUser.token);
        param.put("keyword", mChannelKeyWord);
        param.put("page", "0");
        param.put("type", "post");
        mPresenter.searchPost(param);
    }

    @Override
    public void onFollowSuccess(CommonResponse data) {

    }

    @Override
    public void onSearchUserSuccess(SearchUserResponse data) {

    }

    @Override
    public void onLoadMoreRequested() {
        // The page number comes from the list size, at 20 items per page, rounded up: 20 items
        // give page 1, and 25 items (a short last page) give page 2, which is empty.
        int i = mNewsList.size();
        // With an empty list, (0 + 19) / 20 - 1 gives -1, and the +1 below makes page 0, which the
        // success handler treats as a replacement.
        int i1 = (i + 19) / 20 - 1;
        KLog.e("NowPage:"+String.valueOf(i1));
        Map<String, String> param = new HashMap<>();
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson == null ? null : mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!mUserJson.isEmpty())
            param.put("token", mUser.token);
        param.put("keyword", mChannelKeyWord);
        param.put("type", "post");
        i1 = i1+1;
        param.put("page", String.valueOf(i1));
        // nowPage is set before the request so that the response handler knows to append.
        nowPage = i1;
        mPresenter.searchPost(param);
    }

    /**
     * Handles a tab re-tap for this channel. It is ignored while a refresh is already running, and
     * without a network only the tip bar shows. Otherwise it marks a tab refresh, swaps a home
     * tab's icon for a spinning loading icon, and starts the pull refresh, which calls
     * onBGARefreshLayoutBeginRefreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        if (event.getChannelCode().equals(mChannelCode)) {
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                return;
            }
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            if (event.isHomeTab()) {
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);
                // The rotation is created once and reused: a full turn about the icon's centre
                // every 800 ms, repeated without end (-1 is Animation.INFINITE).
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(-1);
                }
                ImageView image = bottomBarItem.getImageView();
                image.setAnimation(mRotateAnimation);
                image.startAnimation(mRotateAnimation);
            }
            isHomeTabRefresh = event.isHomeTab();
            mRefreshLayout.beginRefreshing();
        }
    }

    /**
     * The event is sticky, so a close posted while this fragment was unregistered is delivered
     * when it registers again. It is removed only by the fragment whose channel matches, so the
     * other fragments leave it for that one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        int position = event.getPosition();
        int commentCount = event.getCommentCount();
        // The position is the one sent when the item was opened, so it must still be within
        // mNewsList.
        News news = mNewsList.get(position);
        news.comment_count = commentCount;
        if (news.video_detail_info != null) {
            long progress = event.getProgress();
            news.video_detail_info.progress = progress;
        }
        boolean delEvent = event.getDelEvent();
        // A delete event removes the item after its fields were updated. Either way, a single
        // notifyDataSetChanged call redraws the list.
        if (delEvent) {
            mNewsList.remove(position);
        }
        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the fragment is started, so a tab refresh posted while it
        // is stopped is not received.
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
