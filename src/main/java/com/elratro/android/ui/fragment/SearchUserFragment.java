/*
 * Shows user search results for a keyword as a one-column list with pull-to-refresh, paging and
 * follow buttons. initView, initData and initListener set up the list, the refresh layout and the
 * adapter. loadData, a pull-down refresh and onLoadMoreRequested each build a request map and pass
 * it to SearchPresenter; the map holds the stored token when the saved user JSON is not empty,
 * plus the keyword, type "user" and a page. Results come back through onSearchUserSuccess, follow
 * results through onFollowSuccess and failures through onError, with nowPage deciding whether
 * results replace or extend mNewsList. Tab refresh events arrive over EventBus only between
 * onStart and onStop.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.SearchPostResponse;
import com.elratro.android.model.response.SearchUserResponse;
import com.elratro.android.presenter.SearchPresenter;
import com.elratro.android.presenter.view.lSearchView;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.ui.adapter.UserListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.NetWorkUtils;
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

public class SearchUserFragment extends BaseFragment<SearchPresenter> implements lSearchView,BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private static final String TAG = SearchUserFragment.class.getSimpleName();
    TipView mTipView;
    RelativeLayout mLlNoData;//默认缺省页面
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvNews;
    private String mChannelCode; // 推荐/周边...频道编号
    private boolean isClickTabRefreshing;// 是否点击TabRefreshing
    private boolean isHomeTabRefresh;// 是否是首页的刷新
    /**
     * Page sent with the latest search request; 0 makes the next successful result replace
     * mNewsList instead of being appended to it.
     */
    private int nowPage;
    /**
     * The adapter is built over this list, and each change the fragment makes to it is followed by
     * notifyDataSetChanged.
     */
    private List<UserEntity> mNewsList = new ArrayList<>();
    private NewsRecord mNewsRecord;
    protected BaseQuickAdapter mNewsAdapter;
    private Gson mGson = new Gson();
    private int mClickPosition; // 点击列表的位置
    private boolean isRecommendChannel; // 是否是推荐频道
    private boolean isFollowChannel;
    private boolean isVideoList; // 是否是视频列表
    /**
     * Created on the first home-tab refresh and reused afterwards.
     */
    private RotateAnimation mRotateAnimation;
    private String mChannelKeyWord;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View view) {
        // A grid with a span count of 1 lays the rows out as a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1) );

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }


    @Override
    public void initData() {
        // The arguments must carry a non-null "cid", because equals is called on mChannelCode
        // below; "keyword" becomes the search term of every request.
        mChannelCode = getArguments().getString("cid");
        mChannelKeyWord = getArguments().getString("keyword");
        isVideoList = getArguments().getBoolean("isVideoList", false);

        String[] channelArr = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(channelArr[1]); // 是否是推荐频道
        isFollowChannel = mChannelCode.equals(channelArr[0]);

        // Retry re-runs loadData, which starts again from page 0.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        mNewsAdapter = new UserListAdapter(getContext(),R.layout.item_user_list, mNewsList);
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mUserJson = PreUtils.getString("userJson","");
                mUser = mUserJson!=null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()): null;
                KLog.e(" Log Click");
                mClickPosition = position;
                // The tapped user is serialised to JSON and handed to UserHomeActivity under the
                // "user" extra.
                UserEntity news = mNewsList.get(position);
                Intent intent = new Intent(mActivity, UserHomeActivity.class);
                intent.putExtra("user",mGson.toJson(news));
                startActivity(intent);
            }
        });
        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mUserJson = PreUtils.getString("userJson","");
                mUser = mUserJson!=null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()): null;
                KLog.e(" Log Click");
                mClickPosition = position;
                UserEntity news = mNewsList.get(position);
                switch (view.getId()) {
                    case R.id.btn_follow:
                        // An empty saved user JSON means nobody is logged in, so the tap opens
                        // LoginActivity and sends no follow request.
                        if(mUserJson.isEmpty()){
                            Intent intent1 = new Intent(mActivity, LoginActivity.class);
                            try {
                                startActivity(intent1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        Map<String, String> followMap = new HashMap<>();
                        followMap.put("fuid", String.valueOf(news.uid));
                        followMap.put("ftype", "follow");
                        // The stored JSON is read again and the token is added only when it is
                        // non-empty; the tapped position stays in mClickPosition so
                        // onFollowSuccess can update that row.
                        mUserJson = PreUtils.getString("userJson","");
                        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                        }.getType());
                        if(!mUserJson.isEmpty()) {
                            followMap.put("token", mUser.token);
                        }
                        mPresenter.doFollow(followMap);
                        break;

                }

            }
        });
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        // Only video lists watch for rows leaving the window.
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard videoPlayer = (MyJZVideoPlayerStandard)view.findViewById(R.id.video_player);
                    if (videoPlayer != null) {
                        // Playback is released when the detached row's player holds the currently
                        // playing URL, unless the current player is fullscreen, so a row scrolling
                        // off stops its video while a fullscreen one keeps playing.
                        if (videoPlayer.jzDataSource != null && videoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                            Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                            if (jzvd != null && jzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                                Jzvd.releaseAllVideos();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadData() {
        mStateView.showLoading();
        // mNewsRecord is cleared just before the check, so every call creates a new record and
        // sends a page-0 request.
        mNewsRecord = null;
        if (mNewsRecord == null) {
            mNewsRecord = new NewsRecord();
            Map<String, String> stringMap = new HashMap<>();
            mUserJson = PreUtils.getString("userJson","");
            mUser = mUserJson!=null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
            }.getType()): null;
            if(!mUserJson.isEmpty()) {
                stringMap.put("token", mUser.token);
            }
            stringMap.put("keyword", mChannelKeyWord);
            stringMap.put("type", "user");
            stringMap.put("page", "0");
            // Resetting nowPage to 0 makes onSearchUserSuccess replace the list rather than append
            // to it.
            nowPage = 0;
            mPresenter.searchUser(stringMap);
        }
    }

    @Override
    public void onSearchUserSuccess(SearchUserResponse result) {
        // Ends any pull-down refresh first, whichever request produced this result.
        mRefreshLayout.endRefreshing();
        List<UserEntity> list = result.d.list;
        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }
        // The no-data decision is made only while no rows are shown: an empty first result shows
        // mLlNoData and the empty state, then returns before the adapter's load-more state is
        // touched.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(list)) {
                mLlNoData.setVisibility(View.VISIBLE);
                mStateView.showEmpty();
                return;
            }
            mLlNoData.setVisibility(View.GONE);
            mStateView.showContent();

        }
        // Example: a refresh (nowPage 0) returning 15 users leaves 15 rows, and a load-more for
        // page 1 returning 20 brings it to 35; an empty page marks load-more as ended.
        if (nowPage == 0) mNewsList.clear();
        mNewsList.addAll(list);
        mNewsAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(list))
            mNewsAdapter.loadMoreEnd();
        else {
            mNewsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onFollowSuccess(CommonResponse result) {
        // Only status "200" marks the user at mClickPosition as followed, which relies on that
        // position still pointing at the row whose button was tapped.
        if (result.s.equals("200")){
            UserEntity news = mNewsList.get(mClickPosition);
            news.followed = 1;
            mNewsList.set(mClickPosition,news);
            mNewsAdapter.notifyDataSetChanged();
        }else{

        }
    }

    /**
     * 解决推荐列表刷新出现重复的问题
     */
    private void dealRepeat(List<News> list) {
        // For the recommend channel with rows already shown, removes the first existing row and,
        // when the new page has at least four items, drops the fourth one if its tag is "ad".
        if (isRecommendChannel && mNewsList.size() > 0) {
            mNewsList.remove(0);
            if(list.size()>=4){
                News news = list.get(3);
            if (news.tag.equals("ad")) {
                list.remove(news);
            }
            }
        }
    }

        @Override
    public void onError() {
        // Shows the tip and ends the adapter's load-more state, offering retry only when no rows
        // exist, so a failed page after existing content keeps the list visible.
        mTipView.show();
        mNewsAdapter.loadMoreComplete();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING){
            mRefreshLayout.endRefreshing();
        }
        // Reports completion even on failure, but postRefreshCompletedEvent posts only while a
        // tab-click refresh is pending.
        postRefreshCompletedEvent();
    }

        private void postRefreshCompletedEvent() {
            // The flag is cleared after posting, so one tab-click refresh yields one
            // TabRefreshCompletedEvent.
            if (isClickTabRefreshing) {
                EventBus.getDefault().post(new TabRefreshCompletedEvent());
                isClickTabRefreshing = false;
            }
        }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Without a network the tip is shown and the refresh indicator is closed, and no request
        // is sent.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)){
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
                mRefreshLayout.endRefreshing();
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        mUserJson = PreUtils.getString("userJson","");
        mUser = mUserJson!=null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()): null;
        if(!mUserJson.isEmpty()) {
            stringMap.put("token", mUser.token);
        }
        stringMap.put("keyword", mChannelKeyWord);
        stringMap.put("type", "user");
        stringMap.put("page", "0");
        // Sends the same page-0 request as loadData but without the loading state, so the current
        // rows stay visible until the result replaces them.
        nowPage = 0;
        mPresenter.searchUser(stringMap);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Paging is driven by the adapter's load-more callback, onLoadMoreRequested, not by the
        // refresh layout.
        return false;
    }

    /**
     * Left empty: this fragment issues only user searches and follows.
     */
    @Override
    public void getFollowedSuccess(SearchUserResponse result) {
    }

    @Override
    public void getFollowerSuccess(SearchUserResponse result) {
    }

    @Override
    public void onSearchPostSuccess(SearchPostResponse result) {

    }

    /**
     * The page number comes from the row count in pages of 20 counted from 0, rounded up. For
     * example, 20 rows give 0, so page "1" is requested.
     */
    @Override
    public void onLoadMoreRequested() {
        // With no rows, lastPage is (0 + 19) / 20 - 1 = -1, so page "0" is requested; 21 rows give
        // 1, so page "2" is requested.
        int count = mNewsList.size();
        int lastPage = (count + 19) / 20 - 1;
        KLog.e("NowPage:"+String.valueOf(lastPage));
        Map<String, String> stringMap = new HashMap<>();
        mUserJson = PreUtils.getString("userJson","");
        mUser = mUserJson!=null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()): null;
        if(!mUserJson.isEmpty()) {
            stringMap.put("token", mUser.token);
        }
        stringMap.put("keyword", mChannelKeyWord);
        stringMap.put("type", "user");
        stringMap.put("page", String.valueOf(lastPage+1));
        // nowPage ends up above 0 here whenever rows exist, so the result is appended to
        // mNewsList.
        nowPage = lastPage+1;
        mPresenter.searchUser(stringMap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Only events for this fragment's channel code are handled, and a refresh already in
        // progress is not restarted.
        if (event.getChannelCode().equals(mChannelCode)) {
            if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
                if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                    mTipView.show();
                    return;
                }

                // Set before the refresh starts, so that onSearchUserSuccess (for a home-tab
                // refresh) or onError posts TabRefreshCompletedEvent when it ends.
                isClickTabRefreshing = true;
                //动画效果
                if (event.isHomeTab()) {
                    BottomBarItem bottomBarItem = event.getBottomBarItem();
                    bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                    bottomBarItem.setStatus(true);

                    if (mRotateAnimation == null) {
                        // One full turn about the icon's centre every 800 ms, repeating
                        // indefinitely.
                        mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        mRotateAnimation.setDuration(800);
                        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                    }

                    ImageView view = bottomBarItem.getImageView();
                    view.setAnimation(mRotateAnimation);
                    view.startAnimation(mRotateAnimation);

                }
                isHomeTabRefresh = event.isHomeTab();
                // The refresh layout's delegate, set in initView, is
                // onBGARefreshLayoutBeginRefreshing, which sends the page-0 request.
                mRefreshLayout.beginRefreshing();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means tab refresh events are received
        // only while the fragment is started.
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
