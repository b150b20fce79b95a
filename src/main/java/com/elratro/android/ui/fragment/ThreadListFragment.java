/*
 * Shows one forum channel's threads as a paged, pull-to-refresh list and opens a thread's detail
 * screen on tap. Arguments read in initData pick the forum and channel. loadData, pull-down
 * refresh and load-more each build a parameter map and ask the presenter for threads, whose answer
 * returns through onGetThreadListSuccess or onError. A refresh replaces the items in mThreadList
 * while load-more appends to them, and the adapter is built on that list. EventBus events,
 * received only between onStart and onStop, start tab refreshes and drop threads deleted on the
 * detail screen.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.chaychan.library.BottomBarItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ForumGroupListResponse;
import com.elratro.android.model.response.ForumGroupUserResponse;
import com.elratro.android.model.response.ForumListResponse;
import com.elratro.android.model.response.ThreadListResponse;
import com.elratro.android.presenter.ForumPresenter;
import com.elratro.android.presenter.view.lForumView;
import com.elratro.android.ui.activity.ThreadDetailActivity;
import com.elratro.android.ui.adapter.ThreadListAdapter;
import com.elratro.android.utils.ListUtils;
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

public class ThreadListFragment extends BaseFragment<ForumPresenter> implements lForumView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.rl_nodata)
    RelativeLayout mLlNoData;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.rv_news)
    PowerfulRecyclerView mRvNews;

    /**
     * The adapter renders this list, and the load-more page number is derived from its size.
     */
    public List<ForumThread> mThreadList = new ArrayList<>();

    private NewsRecord mNewsRecord;
    private int nowPage;
    private String mChannelCode;
    private String mForumId;
    private String mForumFid;
    /**
     * Set only by a tab-click refresh and cleared once its completion event is posted, so a
     * refresh started by hand posts no completion event.
     */
    private boolean isClickTabRefreshing;
    private RotateAnimation mRotateAnimation;
    private boolean isVideoList;

    private boolean isHomeTabRefresh;
    private boolean isRecommendChannel;
    private boolean isFollowChannel;
    public BaseQuickAdapter mThreadAdapter;
    /**
     * A single instance both serializes threads for the detail screen and parses the stored user.
     */
    private Gson mGson = new Gson();

    @Override
    protected ForumPresenter createPresenter() {
        // The presenter gets this fragment as its view, so its results arrive in the onGet...
        // callbacks and onError below.
        return new ForumPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_thread_list;
    }

    @Override
    public View getStateViewRoot() {
        // Loading, empty and content states are swapped inside the content frame rather than over
        // the whole fragment.
        return mFlContent;
    }

    @Override
    public void initView(View view) {
        mRvNews.setNestedScrollingEnabled(false);
        // A grid with one span lays the threads out as a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The layout follows the recycler's scrolling, but its own load-more callback returns
        // false, so paging is driven by the adapter's listener.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // Requires an arguments bundle holding "cid": without it this call or the equals below
        // throws.
        mChannelCode = getArguments().getString("cid");
        mForumId = getArguments().getString("forum_id");
        mForumFid = getArguments().getString("forum_fid");
        isVideoList = getArguments().getBoolean("isVideoList", false);
        //默认首页频道
        String[] stringArr = UIUtils.getStringArr(R.array.channel_code);
        // Entries 1 and 0 of the channel_code array mark the recommend and follow channels, so the
        // array needs at least two entries.
        isRecommendChannel = mChannelCode.equals(stringArr[1]);
        isFollowChannel = mChannelCode.equals(stringArr[0]);
    }

    @Override
    public void initListener() {
        mThreadAdapter = new ThreadListAdapter(getContext(), mThreadList);
        mRvNews.setAdapter(mThreadAdapter);
        mThreadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                ForumThread forumThread = mThreadList.get(position);
                // The detail screen receives the whole thread as JSON plus its id as a string.
                String json = mGson.toJson(forumThread);
                Intent intent = new Intent(mActivity, ThreadDetailActivity.class);
                intent.putExtra("thread",json);
                intent.putExtra("Id",String.valueOf(forumThread.id));
                startActivity(intent);
            }
        });
        mThreadAdapter.setEnableLoadMore(true);
        // Once registered, the adapter calls onLoadMoreRequested when the user reaches the end of
        // the list.
        mThreadAdapter.setOnLoadMoreListener(this, mRvNews);
    }

    @Override
    public void loadData() {
        // The loading view stays until onGetThreadListSuccess or onError shows content.
        mStateView.showLoading();
        Map<String, String> params = new HashMap<>();
        // A token is sent only when a user is present; otherwise the request carries none.
        if (mUser != null) {
            params.put("token", mUser.token);
        }
        // Only the latest_reply channel asks for type 2; other channels send no type.
        if (mChannelCode.equals("latest_reply")) {
            params.put("type", "2");
        }
        // Emptying the list first keeps page 0 from being appended to items from an earlier load.
        mThreadList.removeAll(mThreadList);
        params.put("page", "0");
        params.put("forum_id", mForumId);
        params.put("cid", mForumFid);
        mPresenter.getThreadList(params);
    }

    @Override
    public void onGetForumListSuccess(ForumListResponse forumListResponse) {

    }

    @Override
    public void onGetThreadListSuccess(ThreadListResponse threadListResponse) {
        this.mStateView.showContent();
        // The status must be read before endRefreshing leaves the refreshing state; that state is
        // how a refresh replaces items while a load-more appends.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mThreadList.clear();
        }
        mRefreshLayout.endRefreshing();
        // Ends the tab's loading icon if this load came from a tab click.
        postRefreshCompletedEvent();
        mThreadList.addAll(threadListResponse.d.list);
        // The empty state appears only when nothing is loaded at all, e.g. a first load returning
        // zero threads; a load-more returning zero keeps the items and shows the toast below.
        if (ListUtils.isEmpty(mThreadList)) {
            if (ListUtils.isEmpty(threadListResponse.d.list)) {
                this.mStateView.showEmpty();
                this.mLlNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                this.mStateView.showContent();
            }
        }
        if (ListUtils.isEmpty(threadListResponse.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }

        mThreadAdapter.notifyDataSetChanged();


        // loadMoreEnd stops further load-more requests after an empty page, while loadMoreComplete
        // lets the next scroll to the end ask again.
        if (ListUtils.isEmpty(threadListResponse.d.list)) {
            mThreadAdapter.loadMoreEnd();
        } else {
            mThreadAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onGetForumGroupUserListSuccess(ForumGroupUserResponse forumGroupUserResponse) {

    }

    @Override
    public void onGetForumGroupListSuccess(ForumGroupListResponse forumGroupListResponse) {

    }

    @Override
    public void onGetForumDetailSuccess(Forum forum) {

    }

    @Override
    public void onGetUserThreadListuccess(ThreadListResponse threadListResponse) {

    }

    @Override
    public void onAccessForumSuccess(CommonResponse commonResponse) {

    }

    @Override
    public void onSearchThreadSuccess(ThreadListResponse threadListResponse) {

    }

    @Override
    public void onError() {
        // The tip banner reports the failure while items already loaded stay on screen.
        this.mTipView.show();
        this.mStateView.showContent();
        // Releases the adapter's load-more state so reaching the end again retries.
        mThreadAdapter.loadMoreComplete();
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        //加载失败结束频道刷新loading
        postRefreshCompletedEvent();
    }

    private void postRefreshCompletedEvent() {
        //结束频道刷新loading
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * Runs when a pull-down or beginRefreshing starts the layout refreshing; it requests page 0,
     * and the success handler, still seeing REFRESHING, clears the list before adding it.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //下拉刷新


        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            // Returns before sending a request, so items already shown stay on screen without a
            // network.
            this.mTipView.show();
            // Ends the refresh only if it is actually running, leaving the layout idle for the
            // next pull.
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        Map<String, String> refreshMap = new HashMap<>();
        refreshMap.put("forum_id", mForumId);
        refreshMap.put("cid", mForumFid);
        refreshMap.put("page", "0");
        // The user is read again from stored JSON on each refresh, so a login made after the
        // fragment loaded is picked up.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        // The token is sent only when user JSON was stored.
        if (!mUserJson.isEmpty()) {
            refreshMap.put("token", mUser.token);
        }
        if (mChannelCode.equals("latest_reply")) {
            refreshMap.put("type", "2");
        }
        mPresenter.getThreadList(refreshMap);
    }

    /**
     * Returning false keeps the layout out of its own loading-more state; paging goes through
     * onLoadMoreRequested.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //上拉加载更多
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page comes from the item count in tens (a forum's threads page 10 at a time, from
        // 0), rounded up, so 10 loaded items give loadedPage 0 and request page 1.
        int loadedPage = (mThreadList.size() + 9) / 10 - 1;
        // With no items loaded, loadedPage is -1 and page 0 is requested; with 15 items, (15 + 9)
        // / 10 - 1 = 1 and page 2 is requested.
        KLog.e("NowPage:" + String.valueOf(loadedPage));
        Map<String, String> refreshMap = new HashMap<>();
        refreshMap.put("page", String.valueOf(loadedPage + 1));
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!mUserJson.isEmpty()) {
            refreshMap.put("token", mUser.token);
        }
        if (mChannelCode.equals("latest_reply")) {
            refreshMap.put("type", "2");
        }
        refreshMap.put("forum_id", mForumId);
        refreshMap.put("cid", mForumFid);
        // nowPage records the page just requested.
        nowPage = loadedPage + 1;
        mPresenter.getThreadList(refreshMap);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Events for other channels, or arriving while a refresh is already running, are ignored,
        // so repeated taps send no duplicate requests.
        if (!event.getChannelCode().equals(mChannelCode) || mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            return;
        }
        // Returning before the flag is set means no completion event is expected for this tap.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            this.mTipView.show();
            return;
        }
        isClickTabRefreshing = true;
        // On the home tab, the tab icon becomes a spinning loading icon until the completion event
        // is handled.
        if (event.isHomeTab()) {
            BottomBarItem bottomBarItem = event.getBottomBarItem();
            bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
            bottomBarItem.setStatus(true);
            // Built once and reused: a full turn about the icon's centre every 800 ms, repeating
            // without end.
            if (mRotateAnimation == null) {
                mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimation.setDuration(800);
                mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            }
            ImageView imageView = bottomBarItem.getImageView();
            imageView.setAnimation(mRotateAnimation);
            imageView.startAnimation(mRotateAnimation);
        }
        isHomeTabRefresh = event.isHomeTab();
        // Puts the layout into refreshing, which calls back into onBGARefreshLayoutBeginRefreshing
        // and makes the reply replace the list.
        mRefreshLayout.beginRefreshing();
    }



    /**
     * Sticky, so a delete posted while the detail screen is open is delivered when this fragment
     * registers again in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        if (event.getDelEvent()) {
            if(mThreadList.size() > 0){
                int pos = 0;
                // Scans by id, removes the first match and returns at once; an id that is not
                // found leaves the list unchanged.
                for (ForumThread item :mThreadList) {
                    if(item.id.equals(event.getDelId())){
                        mThreadAdapter.remove(pos);
                        mThreadAdapter.notifyItemChanged(pos + 1);
                        return;
                    }
                    pos++;
                }

            }else{
                // With no threads loaded, the empty state is shown.
                this.mStateView.showEmpty();
            }

        }

    }
    @Override
    public void onStart() {
        super.onStart();
        //注册
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //反注册
        unregisterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy" + mChannelCode);
    }


}
