/*
 * Shows a paged list of terms for one channel, taken from the "cid" extra, with pull-to-refresh,
 * load-more and a subscribe button on each row. initView finds the views and sets up the state
 * pages and refresh header, and initListener relies on those views to build the adapter over the
 * shared mTermList, attach click handlers and start the first load. Every list fetch goes through
 * the presenter's getTermChildList, and its outcome returns through onGetTermChildListSuccess or
 * onError, which replace or append rows and settle the refresh, load-more and state views. A
 * subscribe tap stores its row in mClickPosition so that onSubscribeTermSuccess can update that
 * row's subscribed flag.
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

import butterknife.OnClick;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Term;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.TermListResponse;
import com.elratro.android.model.response.TermResponse;
import com.elratro.android.presenter.TermPresenter;
import com.elratro.android.presenter.view.lTermView;
import com.elratro.android.ui.adapter.TermListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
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

public class TermChildListActivity extends BaseActivity<TermPresenter> implements lTermView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    protected Activity mActivity;
    /**
     * Read once when the activity is built. An empty value means no logged-in user, and every
     * request builder adds a token only when it is non-empty.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private Gson mGson = new Gson();
    private UserEntity user;
    protected BaseQuickAdapter mTermListAdapter;
    private boolean isHomeTabRefresh;
    protected StateView mStateView;
    /**
     * The adapter is built over this same list, so rows added, cleared or changed here are what it
     * draws after notifyDataSetChanged.
     */
    private List<Term> mTermList = new ArrayList<>();
    private RotateAnimation mRotateAnimation;
    /**
     * Set by onRefreshEvent and cleared by postRefreshCompletedEvent, so that only a refresh
     * started from a tab event reports its completion.
     */
    private boolean isClickTabRefreshing;
    /**
     * Index of the row whose subscribe button was last tapped. It is read back when the subscribe
     * response arrives.
     */
    private int mClickPosition;
    private boolean isVideoList;
    private String mChannelCode;
    private ImageView mIvBack;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvTitle;
    private TipView mTipView;
    private FrameLayout mFlContent;
    private PowerfulRecyclerView mRvNews;
    private BGARefreshLayout mRefreshLayout;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_term_child_list;
    }

    /**
     * Returns the frame that initView injects the StateView into.
     */
    public View getStateViewRoot() {
        return mFlContent;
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
    protected TermPresenter createPresenter() {
        return new TermPresenter(this);
    }


    @Override
    public void onGetTermInfoSuccess(TermResponse response) {

    }

    @Override
    public void onSubscribeTermSuccess(CommonResponse response) {
        // A status of "200" counts as success, and any other status shows the response message
        // instead. On success, flag "1" sets subscribed to 1 and any other flag sets it to 0.
        if(response.s.equals("200")){
            Term term = mTermList.get(mClickPosition);
            if(response.d.get("flag").equals("1")){
                term.subscribed = 1;
            }else {
                term.subscribed = 0;
            }
            mTermList.set(mClickPosition, term);
            mTermListAdapter.notifyDataSetChanged();
        }else {
            ToastUtil.showShort(this, response.m);
        }
    }

    @Override
    public void onGetTermChildListSuccess(TermListResponse response) {
        List<Term> list = response.d.list;
        // The status is read before endRefreshing changes it, because the same value later decides
        // whether rows are replaced or appended.
        boolean isRefresh = mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING;
        if (isRefresh) {
            mRefreshLayout.endRefreshing();
        }
        if (isClickTabRefreshing) {
            postRefreshCompletedEvent();
        }
        // With nothing loaded yet, an empty result shows the empty page and returns without
        // touching load-more state. A non-empty result swaps the loading page for the content.
        if (ListUtils.isEmpty(mTermList)) {
            if (ListUtils.isEmpty(list)) {
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }
        // A refresh replaces the rows already loaded, and any other result is appended after
        // them. The adapter is then redrawn as a whole.
        if (isRefresh) {
            mTermList.clear();
        }
        mTermList.addAll(list);
        mTermListAdapter.notifyDataSetChanged();
        // An empty page ends load-more so no further page is asked for. A non-empty page lets the
        // adapter request the next one.
        if (ListUtils.isEmpty(list)) {
            mTermListAdapter.loadMoreEnd();
        } else {
            mTermListAdapter.loadMoreComplete();
        }
    }


    @Override
    public void onError() {
        // The tip is always shown. The retry page appears only when no rows are loaded, so rows
        // already on screen stay visible after a failed page.
        mTipView.show();
        mTermListAdapter.loadMoreComplete();
        if (ListUtils.isEmpty(mTermList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // Posting here lets a tab-started refresh report completion even when the request failed.
        postRefreshCompletedEvent();
    }

    /**
     * Posts at most one completion event per tab refresh, because the flag is reset right after
     * posting.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        // The user is parsed only when stored JSON exists. Otherwise it stays null, and the
        // request builders skip user.token under the same check.
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        Intent intent = getIntent();

        // The channel code is sent as "cid" with every list request.
        mChannelCode = intent.getStringExtra("cid");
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

        mIvDetail.setVisibility(View.GONE);
        mTvTitle.setText(intent.getStringExtra("tab_bar_title"));
        mLlUser.setVisibility(View.VISIBLE);

        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        // The loading, empty and retry pages cover mFlContent. Retry reloads through loadData,
        // which requests the first page again.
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
        // A span count of 1 lays the rows out as a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        // The pull and release prompts are blank, so only the loading text appears while
        // refreshing.
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The adapter gets mTermList itself, not a copy, which is what lets the list methods above
        // redraw it in place.
        mTermListAdapter = new TermListAdapter(this, R.layout.item_term_child_list, mTermList);
        mRvNews.setAdapter(mTermListAdapter);
        mTermListAdapter.setEnableLoadMore(true);
        mTermListAdapter.setOnLoadMoreListener(this, mRvNews);
        mTermListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped term and its child are serialized to JSON and passed to the detail
                // screen as the "term" and "child" extras.
                Term term = mTermList.get(position);
                String termJson = new Gson().toJson(term);
                String childJson = new Gson().toJson(term.child);
                Intent detailIntent = new Intent(mActivity, TermDetailActivity.class);
                detailIntent.putExtra("term", termJson);
                detailIntent.putExtra("child", childJson);
                startActivity(detailIntent);
            }
        });

        mTermListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The stored user is read again on every tap, so a login made after this screen
                // opened is used for the request.
                userJson = PreUtils.getString("userJson", "");
                user = userJson != null ? mGson.fromJson(userJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                mClickPosition = position;
                KLog.e(" Log Click");
                Term term = mTermList.get(position);
                switch (view.getId()) {
                    case R.id.btn_subscribe:
                        // With no stored user the login screen opens. Otherwise a subscribe
                        // request is sent with the row's term_id and the user's token, and the
                        // result arrives in onSubscribeTermSuccess.
                        if (userJson.isEmpty()) {
                            Intent userIntent = new Intent(mActivity, LoginActivity.class);
                            try {
                                startActivity(userIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Map<String, String> parameterPublish = new HashMap<>();
                            parameterPublish.put("term_id", term.term_id);
                            parameterPublish.put("token", user.token);
                            mPresenter.subscribeTerm(parameterPublish);
                        }
                        break;
                }
            }
        });

        mTermListAdapter.setEnableLoadMore(true);
        mTermListAdapter.setOnLoadMoreListener(this, mRvNews);

        if (isVideoList) {
            // 当视频滚动出屏幕时，销毁它
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzvd = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    if (jzvd != null && jzvd.jzDataSource != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        if (JzvdMgr.getCurrentJzvd() == null) return;
                        int screenType = JzvdMgr.getCurrentJzvd().currentScreen;

                        if (screenType != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

        // The first load runs last, after the adapter is attached, so that its result has an
        // adapter to notify.
        loadData();
    }


    /**
     * Sends no "page" parameter, so it fetches the first page. It needs user to be parsed whenever
     * userJson is non-empty, which initView does.
     */
    protected void loadData() {
        mStateView.showLoading();
        Map<String, String> parameterPublish = new HashMap<>();
        if (!userJson.isEmpty()) {
            parameterPublish.put("token", user.token);
        }
        parameterPublish.put("cid", mChannelCode);
        mPresenter.getTermChildList(parameterPublish);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false because paging is driven by the adapter's onLoadMoreRequested, not by the
        // refresh layout.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network the tip is shown and the spinner is stopped without sending a request.
        // Otherwise the first page is requested while the layout is still refreshing, so
        // onGetTermChildListSuccess replaces the loaded rows.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        Map<String, String> parameterPublish = new HashMap<>();
        if (!userJson.isEmpty()) {
            parameterPublish.put("token", user.token);
        }
        parameterPublish.put("cid", mChannelCode);
        mPresenter.getTermChildList(parameterPublish);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number comes from the row count at 20 rows per page, counted from 1. For
        // example, 40 rows gives 2, so page 3 is requested. 45 rows gives page 4, because a
        // partial page is rounded up (the short last page is not asked for again).
        int pageNumber = (mTermList.size() + 19) / 20;
        Map<String, String> parameterPublish = new HashMap<>();
        if (!userJson.isEmpty()) {
            parameterPublish.put("token", user.token);
        }
        parameterPublish.put("cid", mChannelCode);
        parameterPublish.put("page", String.valueOf(pageNumber+1));
        // This request runs while the layout is not refreshing, so its rows are appended to the
        // list.
        mPresenter.getTermChildList(parameterPublish);
    }


    /**
     * Ignored while a refresh is already running. Otherwise it scrolls to the top and starts the
     * layout's refresh, with the flag set so that completion is reported. With no network it
     * returns without setting the flag, so no completion event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent refreshEvent) {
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


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent refreshEvent) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so tab refresh events reach this screen
        // only while it is started.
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
     * Bound to the back button by the generated view binder, and closes this screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
