/*
 * Shows the signed-in user's threads for the category id passed in the "cid" extra, as a paged
 * list with pull-to-refresh and load-more. Requests go through ForumPresenter. Results come back
 * through the lForumView callbacks, and only onGetUserThreadListuccess and onError act on them.
 * mThreadList is the list the adapter was built with, so rows change by clearing or appending to
 * it and then notifying the adapter. A refresh asks for page 0 and replaces the rows, while
 * load-more appends the next page. EventBus subscriptions, live only between onStart and onStop,
 * handle tab-triggered refreshes and thread deletions reported by the detail screen.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.ForumThread;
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
import com.elratro.android.ui.adapter.ThreadListAdapter;
import com.elratro.android.utils.ListUtils;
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

public class UserThreadActivity extends BaseActivity<ForumPresenter> implements lForumView, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private BGARefreshLayout mRefreshLayout;
    private PowerfulRecyclerView mRvThread;
    private List<ForumThread> mThreadList = new ArrayList<>();
    private BaseQuickAdapter mThreadAdapter;
    /**
     * Category id from the "cid" extra. It is sent as "cid" with every request.
     */
    private String mCategroyId;

    protected Activity mActivity;
    protected StateView mStateView;
    ImageView mIvBack;
    TextView mTvTabTitle;
    TipView mTipView;
    RelativeLayout mLlNoData;
    ImageView mIvDetail;
    FrameLayout mFlContent;

    /**
     * Set only by onRefreshEvent. It makes postRefreshCompletedEvent answer a tab-triggered
     * refresh with exactly one TabRefreshCompletedEvent.
     */
    private boolean isClickTabRefreshing;

    private RotateAnimation mRotateAnimation;

    private UserEntity mUser;

    /**
     * Read once, when the activity object is built. An empty string leaves mUser null, and
     * requests then go out without a "token" entry.
     */
    private String userJson = PreUtils.getString("userJson", "");

    private Gson mGson = new Gson();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_user_thread;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Parses the userJson string captured at construction, so mUser is rebuilt from that same
        // value rather than from the current stored preference.
        if (!userJson.isEmpty()) {
            mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
    }

    @Override
    protected ForumPresenter createPresenter() {
        return new ForumPresenter(this);
    }

    /**
     * The content frame that StateView covers with its retry and empty layouts.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        if (!userJson.isEmpty()) {
            mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        this.mActivity = this;
        mCategroyId = getIntent().getStringExtra("cid");
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mRvThread = (PowerfulRecyclerView) findViewById(R.id.rv_thread);
        mTvTabTitle.setVisibility(View.VISIBLE);
        mTvTabTitle.setText("我的话题");
        // StateView attaches to mFlContent, which the view binder assigns.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
        // Retry re-sends both requests made by loadData.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
        mRefreshLayout.setDelegate(UserThreadActivity.this);
        mRvThread.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvThread);
    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mIvDetail.setVisibility(View.GONE);
        // The adapter gets mThreadList itself, so the list changes made in the callbacks below are
        // what it displays.
        mThreadAdapter = new ThreadListAdapter(this, mThreadList);
        mRvThread.setAdapter(mThreadAdapter);
        mThreadAdapter.setEnableLoadMore(true);
        mThreadAdapter.setOnLoadMoreListener(UserThreadActivity.this, mRvThread);
        mThreadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // The position indexes mThreadList directly. The thread goes to the detail screen
                // as JSON, with its id also passed as a string under "Id".
                ForumThread thread = mThreadList.get(position);
                String threadJson = mGson.toJson(thread);
                Intent intent = new Intent(mActivity, ThreadDetailActivity.class);
                intent.putExtra("thread", threadJson);
                intent.putExtra("Id", String.valueOf(thread.id));
                startActivity(intent);
            }
        });
        loadData();
    }

    /**
     * Sends two requests: the category's forum list, without a page key (its success callback here
     * does nothing), and page 0 of the user's threads.
     */
    protected void loadData() {
        getIntent();
        Map<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.token);
        }
        params.put("cid", mCategroyId);
        mPresenter.getForumList(params);
        Map<String, String> params1 = new HashMap<>();
        if (mUser != null) {
            params1.put("token", mUser.token);
        }
        params1.put("page", "0");
        params1.put("cid", mCategroyId);
        mPresenter.getUserThreadList(params1);
    }

    @Override
    public void onAccessForumSuccess(CommonResponse response) {

    }

    @Override
    public void onGetForumListSuccess(ForumListResponse response) {

    }

    @Override
    public void onGetForumDetailSuccess(Forum forum) {

    }

    @Override
    public void onGetForumGroupListSuccess(ForumGroupListResponse response) {

    }

    @Override
    public void onGetForumGroupUserListSuccess(ForumGroupUserResponse response) {

    }

    @Override
    public void onGetThreadListSuccess(ThreadListResponse response) {

    }

    @Override
    public void onGetUserThreadListuccess(ThreadListResponse response) {
        mStateView.showContent();
        // The status is checked before endRefreshing below ends the refresh. A page that arrives
        // without an active refresh, such as the first load or a load-more, is appended to the
        // current rows instead of replacing them.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mThreadList.clear();
        }
        mRefreshLayout.endRefreshing();
        mLlNoData.setVisibility(View.GONE);
        postRefreshCompletedEvent();
        // Results are appended. A refresh's page 0 empties mThreadList first, so it replaces the
        // old rows.
        mThreadList.addAll(response.d.list);
        // With no rows at all after the append, the empty page is shown, and the method returns
        // before notifying the adapter or calling loadMoreEnd.
        if (ListUtils.isEmpty(mThreadList)) {
            if (ListUtils.isEmpty(response.d.list)) {
                mStateView.showEmpty();
                mLlNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                mStateView.showContent();
            }
        }
        // An empty page while rows are shown means the end was reached. The user sees a toast, and
        // loadMoreEnd stops the adapter from requesting more.
        if (ListUtils.isEmpty(response.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }
        mThreadAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(response.d.list)) {
            mThreadAdapter.loadMoreEnd();
        } else {
            mThreadAdapter.loadMoreComplete();
        }

    }

    @Override
    public void onSearchThreadSuccess(ThreadListResponse response) {

    }

    @Override
    public void onError() {
        // Shows the tip bar, ends a running refresh, and completes the adapter's load-more. It
        // still posts the tab completion so that a tab-started refresh gets its answer.
        mTipView.show();
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        mThreadAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    /**
     * Clearing the flag after posting keeps later loads from posting another completion.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network, the refresh ends at once and nothing is sent, so the current rows
        // stay.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.token);
        }
        // The refresh always asks for page 0. The response replaces the rows only if the layout is
        // still REFRESHING when it arrives.
        params.put("page", "0");
        params.put("cid", mCategroyId);
        mPresenter.getUserThreadList(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves the layout's own load-more unused. Paging comes from the adapter
        // through onLoadMoreRequested.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // This assumes 20 threads per page, counted from 0, and rounds a partial page up. With 45
        // rows loaded, page 3 is requested (it comes back empty).
        int page = (mThreadList.size() + 19) / 20;
        Map<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.token);
        }
        params.put("page", String.valueOf(page));
        params.put("cid", mCategroyId);
        mPresenter.getUserThreadList(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Ignored while a refresh is already running, so repeated tab taps start at most one
        // refresh.
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            // Scrolls to the first row before the layout begins refreshing, since this activity is
            // the layout's refresh delegate.
            mRvThread.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * Sticky, so a DetailCloseEvent posted while this activity was stopped is delivered when
     * onStart registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        // Only delete events change anything. The first thread whose id equals the event's id is
        // removed from the adapter at its list index, and the loop stops.
        if (event.getDelEvent()) {
            int index = 0;
            for (ForumThread thread : mThreadList) {
                if (thread.id.equals(event.getDelId())) {
                    mThreadAdapter.remove(index);
                    mThreadAdapter.notifyItemChanged(index + 1);
                    break;
                }
                index++;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means tab and detail events are handled
        // only while the activity is started.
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
}
