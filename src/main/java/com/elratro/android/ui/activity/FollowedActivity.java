/*
 * Shows a paged list of the users that one user follows, with pull-to-refresh, scroll-driven
 * load-more, a per-row follow button and tap-through to each user's home screen. initView finds
 * the views and sets up the state view and refresh layout, then initListener builds the adapter
 * over mNewsList and sends the first page-0 request to the presenter. Results come back through
 * the lSearchView callbacks getFollowedSuccess, onFollowSuccess and onError. nowPage carries the
 * page last requested from request to result: 0 makes the next result replace the list, and higher
 * values append to it. Login state is re-read from the stored "userJson" preference before each
 * request, whose token is sent when present, and a follow tap without it opens the login screen
 * instead.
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

public class FollowedActivity extends BaseActivity<SearchPresenter> implements lSearchView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    /**
     * Read once when the activity object is constructed; an empty string means no stored login,
     * and user then stays null.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private Gson mGson = new Gson();
    private UserEntity user;

    /**
     * Intent extra key read in initView; its value is sent as the "uid" parameter of every
     * followed-list request.
     */
    public static final String USER_ID = "uid";

    public String mUserId;
    private ImageView mIvBack;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvTitle;
    private TipView mTipView;
    private BGARefreshLayout mRefreshLayout;
    protected StateView mStateView;
    private FrameLayout mFlContent;
    private PowerfulRecyclerView mRvNews;
    private RelativeLayout mRlNoData;

    protected Activity mActivity;
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * Backing list handed directly to the adapter, so rows are changed here and then shown by
     * notifyDataSetChanged.
     */
    private List<UserEntity> mNewsList = new ArrayList<>();

    private NewsRecord mNewsRecord;
    /**
     * Page number of the request in flight; getFollowedSuccess clears the list only when it is 0,
     * and it starts at 0 for the first load.
     */
    private int nowPage;
    private String mChannelCode;

    /**
     * Set from the last tab refresh event and checked on success to post the completion event.
     */
    private boolean isHomeTabRefresh;
    /**
     * True only between a tab-triggered refresh and its completion event, so that event is posted
     * once.
     */
    private boolean isClickTabRefreshing;
    private boolean isRecommendChannel;
    private boolean isVideoList;
    private boolean isFollowChannel;
    private RotateAnimation mRotateAnimation;

    // Item index onClick

    private int mClickPosition;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
     * Same frame the StateView is injected into, so loading, empty and retry pages cover only the
     * list area.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_collected;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        // Without this check Gson would be handed an empty string; user stays null when nobody is
        // logged in.
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        // getStringExtra yields null when the caller did not supply the extra.
        mUserId = getIntent().getStringExtra(FollowedActivity.USER_ID);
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

        // The shared header is reduced to a title: detail icon, avatar and author name are hidden.
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);

        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.mine_followed);

        // The retry page reloads page 0 through loadData, the same path as the first load.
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
        // A one-column grid lays the rows out as a plain vertical list.
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));
        // Pull and release texts are blanked, so only the refreshing text appears while a request
        // runs.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 设置在滚动到列表底部的时候自动加载更多数据
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The adapter is built here rather than in initView; loadData below and every result
        // callback depend on it existing.
        mNewsAdapter = new UserListAdapter(this, R.layout.item_user_list, mNewsList);
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Login state is read again on each tap, so a login made after this screen opened
                // is seen here.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = (UserEntity) (mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null);

                KLog.e(" Log Click");
                mClickPosition = position;
                UserEntity entity = mNewsList.get(position);
                Intent intent = new Intent(mActivity, UserHomeActivity.class);
                // The tapped row's user is passed to the next screen serialized as JSON under the
                // "user" extra.
                intent.putExtra("user", mGson.toJson(entity));
                startActivity(intent);

            }
        });
        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-read so the follow branch below sees the current login and token.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = (UserEntity) (mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null);

                KLog.e(" Log Click");
                // Kept so onFollowSuccess can find the row to mark once the server answers.
                mClickPosition = position;
                UserEntity entity = mNewsList.get(position);

                switch (view.getId()) {
                    case R.id.btn_follow: {
                        // An empty stored JSON means no login, so the user is sent to log in and
                        // no request is made.
                        if (mUserJson.isEmpty()) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Follow request: fuid is the tapped row's user, ftype is "follow" and
                            // token proves the login.
                            Map<String, String> params = new HashMap<>();
                            params.put("fuid", String.valueOf(entity.uid));
                            params.put("ftype", "follow");
                            params.put("token", mUser.token);
                            mPresenter.doFollow(params);
                        }
                    }
                    break;
                }

            }
        });
        // Scrolling near the list end calls onLoadMoreRequested on this activity.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        if (isVideoList){
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzVideoPlayerStandard = view.findViewById(R.id.video_player);
                    if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.jzDataSource != null) {
                        if (jzVideoPlayerStandard.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                            if (currentJzvd != null && currentJzvd.currentScreen != MyJZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
                                Jzvd.releaseAllVideos();
                            }
                        }
                    }
                }
            });
        }
        // First load runs last, after the adapter is set, since getFollowedSuccess calls into
        // mNewsAdapter.
        loadData();

    }

    /**
     * Shows the loading page and requests page 0 of the followed list; nowPage is not touched
     * here, so clearing on success relies on it still being 0.
     */
    protected void loadData() {
        mStateView.showLoading();
        mNewsRecord = null;

        if (mNewsRecord == null) {
            mNewsRecord = new NewsRecord();
            Map<String, String> params = new HashMap<>();
            mUserJson = PreUtils.getString("userJson", "");
            mUser = (UserEntity) (mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
            }.getType()) : null);
            // The token is added only for a logged-in user; uid and page are sent either way.
            if (!mUserJson.isEmpty()) {
                params.put("token", mUser.token);
            }
            params.put("uid", mUserId);
            params.put("page", "0");
            mPresenter.getFollowed(params);
        }
    }

    @Override
    public void onSearchUserSuccess(SearchUserResponse mResponse) {

    }

    @Override
    public void onSearchPostSuccess(SearchPostResponse mResponse) {

    }

    @Override
    public void onFollowSuccess(CommonResponse mResponse) {
        // Only status "200" marks the row; any other status leaves the list unchanged.
        String status = mResponse.s;
        if (status.equals("200")) {
            // Uses the position saved by the last follow tap; setting followed to 1 and notifying
            // redraws that row as followed.
            UserEntity entity = mNewsList.get(mClickPosition);
            entity.followed = 1;
            // update
            mNewsList.set(mClickPosition, entity);
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getFollowedSuccess(SearchUserResponse mResponse) {
        // The pull spinner is stopped first, whether the result holds rows or not.
        mRefreshLayout.endRefreshing();
        List<UserEntity> userEntityList = mResponse.d.list;

        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }

        // A page-0 result replaces the rows already shown.
        if (nowPage == 0) {
            mNewsList.clear();
        }
        // After a page-0 clear, an empty list plus an empty result shows the no-data view and
        // returns before any load-more state is set; a non-empty first result swaps the loading
        // page for the list.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(userEntityList)) {
                mRlNoData.setVisibility(View.VISIBLE);
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }

        // Every result is appended after the rows already in the list.
        mNewsList.addAll(userEntityList);
        mNewsAdapter.notifyDataSetChanged();

        // An empty page tells the adapter there is nothing more, ending further load-more calls;
        // otherwise it may ask again.
        if (ListUtils.isEmpty(userEntityList)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void getFollowerSuccess(SearchUserResponse mResponse) {

    }

    // 处理广告位和第一个子item重复问题
    private void dealRepeat(List<News> newsList) {
        if (isRecommendChannel && !ListUtils.isEmpty(mNewsList)) {
            mNewsList.remove(0);
            if (newsList.size() >= 4) {
                News news = newsList.get(3);
                if (news.tag.equals("ad")) {
                    newsList.remove(news);
                }
            }
        }
    }

    @Override
    public void onError() {
        // The tip is shown on every failure, but the full retry page only replaces the list when
        // no rows are held.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        // Each loading state is closed so neither the pull spinner nor the load-more footer keeps
        // spinning after a failure.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        mNewsAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    /**
     * Posts at most one TabRefreshCompletedEvent per tab-triggered refresh, then clears the flag;
     * other refreshes post nothing.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network the spinner is stopped and no request is sent, leaving the current rows
        // in place.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        mUserJson = PreUtils.getString("userJson", "");
        mUser = (UserEntity) (mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()) : null);
        if (!mUserJson.isEmpty()) {
            params.put("token", mUser.token);
        }
        params.put("uid", mUserId);
        // Resetting nowPage makes getFollowedSuccess clear the list before adding page 0, even
        // after several pages were loaded.
        nowPage = 0;
        params.put("page", "0");
        mPresenter.getFollowed(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves paging to the adapter's load-more listener set in initListener.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Pages of 20 counted from 0, rounded up: 20 rows held gives nextPage 0 and asks for
        // page "1", while 15 rows gives 0 and asks for page "1", which is empty.
        int nextPage = (mNewsList.size() + 19) / 20 - 1;
        KLog.e("NowPage:" + String.valueOf(nextPage));
        Map<String, String> params = new HashMap<>();
        mUserJson = PreUtils.getString("userJson", "");
        mUser = (UserEntity) (mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType()) : null);
        if (!mUserJson.isEmpty()) {
            params.put("token", mUser.token);
        }
        params.put("uid", mUserId);
        // With 40 rows held, nextPage is (40 + 19) / 20 - 1 = 1, so page "2" is requested.
        params.put("page", String.valueOf(nextPage + 1));
        // A nonzero nowPage makes getFollowedSuccess append the result instead of clearing the
        // list.
        nowPage = nextPage + 1;
        mPresenter.getFollowed(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Reacts only to events whose channel code equals mChannelCode and only when no refresh is
        // already running.
        if (event.getChannelCode().equals(mChannelCode) && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            // Marks this refresh as tab-triggered so success or failure posts the completion
            // event.
            isClickTabRefreshing = true;
            if (event.isHomeTab()) {
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                // The home tab icon is switched to a loading image and spun to show the refresh.
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);
                if (mRotateAnimation == null) {
                    // One turn about the icon's centre every 800 ms, repeating without end; built
                    // once and reused for later events.
                    mRotateAnimation = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }
                ImageView iconImg = bottomBarItem.getImageView();
                iconImg.setAnimation(mRotateAnimation);
                iconImg.startAnimation(mRotateAnimation);
            }
            isHomeTabRefresh = event.isHomeTab();
            // Starts the layout's refresh, which reaches onBGARefreshLayoutBeginRefreshing through
            // the delegate set in initView and so requests page 0.
            mRefreshLayout.beginRefreshing();

        }
    }

    @Override
    public void onClick(View v) {

    }

    public void onViewClicked() {
        // Reached from the back button wired by the view binder; closing the screen returns to the
        // previous one.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy" + mChannelCode);
    }
}
