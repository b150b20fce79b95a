/*
 * Shows a paged list of the users that SearchPresenter.getFollower returns for the user id passed
 * in the launching intent, and lets the viewer open a user's home page or follow them. Each
 * request sends uid and page, plus the logged-in user's token when a user JSON is stored in
 * preferences. Results return through getFollowerSuccess or onError. The field nowPage is shared
 * between the request and response sides: a page-0 result replaces the list, and any other page
 * appends to it. Follow taps store the row position in mClickPosition so onFollowSuccess can mark
 * that row once the server answers.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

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
import com.elratro.android.base.BaseActivity;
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
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowerActivity extends BaseActivity<SearchPresenter>
        implements lSearchView, BGARefreshLayout.BGARefreshLayoutDelegate,
        BaseQuickAdapter.RequestLoadMoreListener,
        View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the user id; initView reads it into mUserId,
     * which each getFollower request sends as uid.
     */
    public static final String USER_ID = "uid";

    public String mUserId;
    private NewsRecord mNewsRecord;

    /**
     * The state view.
     */
    protected StateView mStateView;

    /**
     * The News adapter.
     */
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * The user list.
     */
    private List<UserEntity> mNewsList = new ArrayList<>();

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

    private RelativeLayout mRlNoData;

    protected Activity mActivity;

    private String mChannelCode;
    private RotateAnimation mRotateAnimation;
    private boolean isHomeTabRefresh;
    private boolean isClickTabRefreshing;
    /**
     * Page of the getFollower request whose reply is awaited. The refresh callback sets it to 0
     * and onLoadMoreRequested sets it to the page it asks for; getFollowerSuccess clears the list
     * only when it is 0.
     */
    private int nowPage;
    //推荐频道
    private boolean isRecommendChannel;

    //视频专区
    private boolean isVideoList;
    //关注专区
    private boolean isFollowChannel;
    /**
     * Row of the last item or child tap, saved before a follow request is sent and read back by
     * onFollowSuccess to decide which row to mark.
     */
    private int mClickPosition;
    /**
     * Stored login JSON, read once when the activity is created; the handlers below read it again
     * on each use.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private Gson mGson = new Gson();
    private UserEntity user;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_collected;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    /**
     * StateView is injected into this container in initView, so the loading, empty and retry pages
     * cover only the list area.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }


    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        // user is parsed only when a JSON string is stored; with the default empty string it stays
        // null.
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        mUserId = getIntent().getStringExtra(USER_ID);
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
        mRlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);

        // The header shows only the title text; the detail icon, avatar and author name stay
        // hidden.
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.mine_follower);

        // StateView overlays mFlContent, using the network-error layout for retry and the
        // not-found layout for empty; tapping retry reruns the first-page load.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);

        /**
         * Set On retry click listener.
         */
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
        // This activity receives the pull-to-refresh callbacks, so beginRefreshing ends up in
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setDelegate(this);
        // A span count of 1 lays the rows out in a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        // 设置下拉刷新控件背景色
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        // 设置下拉时的提示文案
        refreshViewHolder.setPullDownRefreshText("");
        // 设置释放刷新时的提示文案
        refreshViewHolder.setReleaseRefreshText("");
        // 设置正在刷新时控件上显示的提示文案
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));

        // 为下拉刷新控件设置风格
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The adapter wraps mNewsList itself, so rows change by mutating that list and then
        // calling notifyDataSetChanged, as getFollowerSuccess and onFollowSuccess do.
        mNewsAdapter = new UserListAdapter(this, R.layout.item_user_list, mNewsList);
        mRvNews.setAdapter(mNewsAdapter);
        // A row tap opens UserHomeActivity, passing the tapped UserEntity serialized by Gson in
        // the "user" extra.
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                KLog.e(" Log Click");
                mClickPosition = position;
                UserEntity user = mNewsList.get(position);
                Intent intent = new Intent();
                intent.setClass(mActivity, UserHomeActivity.class);
                intent.putExtra("user", mGson.toJson(user));
                startActivity(intent);
            }
        });
        // Child taps are handled only for btn_follow. The position is saved first so
        // onFollowSuccess updates the same row.
        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                KLog.e(" Log Click");
                mClickPosition = position;
                UserEntity user = mNewsList.get(position);
                switch (view.getId()) {
                    case R.id.btn_follow:
                        // With no stored login JSON there is no token to send, so the viewer is
                        // sent to LoginActivity and no follow request is made.
                        if (mUserJson.isEmpty()) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, LoginActivity.class);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // The request names the target user by fuid and sends the logged-in user's
                        // token with it.
                        Map<String, String> maps = new HashMap<>();
                        maps.put("fuid", String.valueOf(user.uid));
                        maps.put("ftype", "follow");
                        maps.put("token", mUser.token);
                        mPresenter.doFollow(maps);
                        break;
                }
            }
        });
        // When the list scrolls near its end, the adapter calls onLoadMoreRequested on this
        // activity.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        /**
         * 视频
         */
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzVideoPlayerStandard = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.jzDataSource != null) {
                        if (jzVideoPlayerStandard.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                            // 2: 全屏播放
                            if (JzvdMgr.getCurrentJzvd() != null && JzvdMgr.getCurrentJzvd().currentScreen != 2) {
                                Jzvd.releaseAllVideos();
                            }
                        }
                    }
                }
            });
        }

        // The first load runs here, after initView has set up mStateView, mUserId and the refresh
        // layout that loadData and its callbacks use.
        loadData();
    }

    /**
     * Requests page 0 for mUserId behind the full-screen loading view; StateView's retry button
     * also calls this method. The token is added only when login JSON is stored, so a logged-out
     * viewer sends only uid and page.
     */
    protected void loadData() {
        mStateView.showLoading();
        mNewsRecord = null;
        if (mNewsRecord == null) {
            mNewsRecord = new NewsRecord();
            Map<String, String> maps = new HashMap<>();
            mUserJson = PreUtils.getString("userJson", "");
            mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
            }.getType()) : null;
            if (!mUserJson.isEmpty()) {
                maps.put("token", mUser.token);
            }
            maps.put("uid", mUserId);
            maps.put("page", "0");
            mPresenter.getFollower(maps);
        }
    }

    @Override
    public void onSearchPostSuccess(SearchPostResponse response) {
    }

    @Override
    public void onSearchUserSuccess(SearchUserResponse response) {
    }

    @Override
    public void onFollowSuccess(CommonResponse response) {
        // Only a status string of "200" marks the row at mClickPosition as followed (followed =
        // 1); any other reply leaves the list untouched.
        if (response.s.equals("200")) {
            UserEntity user = mNewsList.get(mClickPosition);
            user.followed = 1;
            mNewsList.set(mClickPosition, user);
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getFollowedSuccess(SearchUserResponse response) {
    }

    @Override
    public void getFollowerSuccess(SearchUserResponse response) {
        // Closes the pull-to-refresh header first, whichever path started the request.
        mRefreshLayout.endRefreshing();
        List<UserEntity> userEntityList = response.d.list;
        // For home-tab refreshes, completion is reported through postRefreshCompletedEvent, which
        // posts only when a tab click started the refresh.
        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }

        // A page-0 result replaces the rows already shown.
        if (nowPage == 0) {
            mNewsList.clear();
        }
        if (ListUtils.isEmpty(mNewsList)) {//首次获取数据，或者下拉刷新时调用
            // When the list is still empty after the page-0 clear, an empty batch shows the empty
            // page and returns before the adapter is touched. A non-empty batch swaps the loading
            // view for the content.
            if (ListUtils.isEmpty(userEntityList)) {
                mRlNoData.setVisibility(View.VISIBLE);
                mStateView.showEmpty();
                return;//说明没有数据直接return掉
            } else
                mStateView.showContent();
        }
        // The batch is appended after the entries already in the list.
        mNewsList.addAll(userEntityList);
        mNewsAdapter.notifyDataSetChanged();
        // An empty batch tells the adapter there are no more pages, which stops further load-more
        // calls; otherwise the footer is re-armed for the next page.
        if (ListUtils.isEmpty(userEntityList)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
    }


    //处理重复数据
    private void dealRepeat(List<News> newsList) {
        if (isRecommendChannel) {
            if (!ListUtils.isEmpty(mNewsList)) {
                mNewsList.remove(0);
                if (newsList.size() >= 4) {
                    News newsItem3 = newsList.get(3);
                    if (newsItem3.tag.equals("ad")) {//第四个去重
                        newsList.remove(newsItem3);
                    }
                }
            }
        }
    }

    @Override
    public void onError() {
        // Each failure shows the tip bar. The retry page replaces the list only when no rows are
        // shown yet, so a failed load-more keeps the rows already loaded.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        // Each running indicator is stopped: the refresh header if it is refreshing, and the
        // adapter's load-more footer. Any refresh started by a tab click is also reported as
        // finished.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        mNewsAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    /**
     * Posts TabRefreshCompletedEvent at most once per tab-triggered refresh, because the flag set
     * in onRefreshEvent is cleared right after posting.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network the header closes at once and no request is sent, so the list keeps
        // its current rows.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        Map<String, String> maps = new HashMap<>();
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()) : null;
        if (!mUserJson.isEmpty()) {
            maps.put("token", mUser.token);
        }
        maps.put("uid", mUserId);
        // Resetting nowPage to 0 makes getFollowerSuccess replace the list instead of appending to
        // it.
        nowPage = 0;
        maps.put("page", "0");
        mPresenter.getFollower(maps);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means the refresh layout starts no load-more of its own; paging goes
        // through the adapter listener set up in initListener.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Pages of 20 counted from 0, rounded up: with 20 users shown, nowPage is 0 and page 1 is
        // requested; with 25 (a short last page), page 2, which is empty.
        int nowPage = (mNewsList.size() + 19) / 20 - 1;//由列表现有条数计算当前页数
        KLog.e("NowPage:" + String.valueOf(nowPage));
        Map<String, String> maps = new HashMap<>();
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()) : null;
        if (!mUserJson.isEmpty()) {
            maps.put("token", mUser.token);
        }
        maps.put("uid", mUserId);
        // With an empty list the formula gives (0 + 19) / 20 - 1 = -1, so the increment requests
        // page 0 and the reply replaces the list.
        nowPage++;
        maps.put("page", String.valueOf(nowPage));
        // The local value is copied to the field so getFollowerSuccess can tell a page-0 reply
        // from a page to append.
        this.nowPage = nowPage;
        mPresenter.getFollower(maps);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // A tab event is acted on only when its channel code matches this screen's and no refresh
        // is already running, so repeated taps do not stack requests.
        if (event.getChannelCode().equals(mChannelCode)
                && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            boolean isHomeTab = event.isHomeTab();
            if (isHomeTab) {//点击Home Tab时Home Tab显示刷新动画
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);

                // The spinner is built once and reused: a full turn about the icon's centre every
                // 800 ms, repeating with no end (-1).
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(-1);
                }
                ImageView fixedTabIcon = bottomBarItem.getImageView();
                fixedTabIcon.setAnimation(mRotateAnimation);
                fixedTabIcon.startAnimation(mRotateAnimation);
            }

            // Recording whether the home tab started this refresh lets getFollowerSuccess decide
            // whether to post the completion event.
            isHomeTabRefresh = isHomeTab;
            // beginRefreshing calls back into onBGARefreshLayoutBeginRefreshing, which sends the
            // page-0 request.
            mRefreshLayout.beginRefreshing();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy" + mChannelCode);
    }

    /**
     * The generated ViewBinder also calls this method, through a debouncing listener on iv_back.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
