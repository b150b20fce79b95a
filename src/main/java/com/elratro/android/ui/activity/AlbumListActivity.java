/*
 * Shows a paged list of albums of one type, taken from the launching intent, in a single-column
 * list with pull-to-refresh and load-more. Every request goes through
 * AlbumListPresenter.getAlbumList with the type, a page number and, when a user is saved in
 * preferences, its token. The presenter answers through onGetAlbumListSuccess or onError, which
 * update mAlbumList, the adapter and the state view. initView sets mListType, mActivity and
 * mStateView, which initListener and the first loadData rely on, so it has to run first. A tab
 * refresh event starts a refresh, and once a result or error arrives a completion event is posted
 * back.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.AlbumListResponse;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.AlbumListPresenter;
import com.elratro.android.presenter.view.lAlbumView;
import com.elratro.android.ui.adapter.AlbumListAdapter;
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

/**
 * Acts as the presenter's view, the refresh layout's delegate, the back button's click listener
 * and the adapter's load-more listener, so all of these callbacks land on this one object.
 */
public class AlbumListActivity extends BaseActivity<AlbumListPresenter> implements lAlbumView,
        BGARefreshLayout.BGARefreshLayoutDelegate,View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Assigned by AlbumListActivity$$ViewBinder from the layout and set back to null on unbind.
     */
    ImageView mIvBack;
    TextView mTvTabTitle;
    ImageView mIvDetail;
    TipView mTipView;
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvAlbum;

    /**
     * Handed to the adapter in initListener and only ever changed in place; each change is
     * followed by notifyDataSetChanged so the list matches it.
     */
    private List<Album> mAlbumList = new ArrayList<>();
    private UserEntity mUser;
    private String mListType;
    /**
     * True only between a tab-triggered refresh and the next success or error, telling
     * postRefreshCompletedEvent to notify the tab.
     */
    private boolean isClickTabRefreshing;
    private Gson mGson = new Gson();
    /**
     * Read once when the object is built and used by initView; the request builders re-read the
     * preference each time, so a later login or logout is picked up.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private boolean isHomeTabRefresh;

    protected Activity mActivity;
    protected BaseQuickAdapter mAlbumAdapter;
    /**
     * Intent extra key for the list type; the same value is sent as the type request parameter.
     */
    public static final String LIST_TYPE = "type";

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        // The intent must carry this extra, since it is dereferenced right away; values other than
        // the four below leave the title as the layout sets it.
        mListType = getIntent().getStringExtra(LIST_TYPE);

        mTvTabTitle.setVisibility(View.VISIBLE);
        if (mListType.equals("hot"))
            mTvTabTitle.setText("热门课程");
        else if (mListType.equals("all"))
            mTvTabTitle.setText("所有课程");
        else if (mListType.equals("music"))
            mTvTabTitle.setText("听古琴");
        else if (mListType.equals("buyed"))
            mTvTabTitle.setText("我的订阅");

        // mUser stays null when no user is saved.
        if (!userJson.isEmpty())
            mUser = mGson.fromJson(userJson,new TypeToken<UserEntity>(){}.getType());
        mActivity = this;
        // The state view overlays mFlContent and switches between content, the network-error retry
        // page and the not-found empty page; its retry button reissues the first-page request.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });

        // A grid of one column, which lays the albums out as a plain vertical list.
        mRvAlbum.setLayoutManager(new GridLayoutManager(mActivity, 1));
        //初始化刷新控件
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        viewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        viewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        viewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        viewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(viewHolder);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvAlbum);
    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mIvDetail.setVisibility(View.GONE);
        // The adapter shows the shared mAlbumList, so list updates here only appear after
        // notifyDataSetChanged.
        mAlbumAdapter = new AlbumListAdapter(mActivity, R.layout.item_album_list, mAlbumList, 0);
        mRvAlbum.setAdapter(mAlbumAdapter);
        mAlbumAdapter.setEnableLoadMore(true);
        mAlbumAdapter.setOnLoadMoreListener(this, mRvAlbum);
        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Album album = mAlbumList.get(position);
                // The detail screen receives the whole album as JSON plus its id as a string.
                String albumJson = mGson.toJson(album);
                Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
                intent.putExtra("Album",albumJson);
                intent.putExtra("Id",String.valueOf(album.id));
                startActivity(intent);
            }
        });
        // The first page is requested only once the adapter exists, so the success callback has an
        // adapter to notify.
        loadData();
    }

    /**
     * Requests page 0 for the current type; used for the first load and by the retry button. mUser
     * is dereferenced only when the stored JSON is non-empty, so without a user no token is sent.
     */
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        String userJson = PreUtils.getString("userJson","");
        mUser = mGson.fromJson(userJson,new TypeToken<UserEntity>(){}.getType());
        if (!userJson.isEmpty())
            params.put("token",mUser.token);
        params.put("page","0");
        params.put("type",mListType);
        mPresenter.getAlbumList(params);
    }

    @Override
    public void onGetAlbumListSuccess(AlbumListResponse response) {
        mStateView.showContent();
        // A refresh's first page replaces the list rather than following it.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING
                && response.s.equals("200"))
            mAlbumList.clear();
        // The spinner is stopped and any waiting tab notified before the list is touched, whatever
        // the status.
        mRefreshLayout.endRefreshing();
        postRefreshCompletedEvent();
        if (response.s.equals("200")) {
            mAlbumList.addAll(response.d.list);
            // Reached when the list is still empty after adding: message m is shown, and if this
            // page also brought nothing the empty page is shown and the adapter is left untouched.
            if (ListUtils.isEmpty(mAlbumList)) {
                mTipView.show(response.m);
                if (ListUtils.isEmpty(response.d.list)) {
                    mStateView.showEmpty();
                    return;
                }
                mStateView.showContent();
            }
            // An empty page on a non-empty list means the end: a toast says so and loadMoreEnd
            // marks it, while a non-empty page gets loadMoreComplete so a later scroll can ask for
            // the next page.
            if (ListUtils.isEmpty(response.d.list))
                UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
            mAlbumAdapter.notifyDataSetChanged();
            if (ListUtils.isEmpty(response.d.list))
                mAlbumAdapter.loadMoreEnd();
            else
                mAlbumAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onGetBannerSuccess(BannerResponse bannerResponse) {

    }

    @Override
    public void onError() {
        mTipView.show();
        // The retry page appears only when nothing has been loaded yet; with items present they
        // stay visible and only the tip shows.
        if (ListUtils.isEmpty(mAlbumList))
            mStateView.showRetry();
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
            mRefreshLayout.endRefreshing();
        // The list size is unchanged, so the next load-more computes and asks for the same page
        // again.
        mAlbumAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    /**
     * 刷新控件刷新完成，如果是手动点击Tab刷新，则发送完成事件通知Tab取消刷新动画
     */
    private void postRefreshCompletedEvent() {
        // Clearing the flag keeps a later pull-down refresh from posting a completion event that
        // no tab is waiting for.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network, shows the tip and stops the spinner without sending anything.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
                mRefreshLayout.endRefreshing();
            return;
        }
        // Asks for page 0; the layout is then REFRESHING, so the success callback clears the list
        // before adding the new page.
        Map<String, String> params = new HashMap<>();
        String userJson = PreUtils.getString("userJson","");
        mUser = mGson.fromJson(userJson,new TypeToken<UserEntity>(){}.getType());
        if (!userJson.isEmpty())
            params.put("token",mUser.token);
        params.put("type",mListType);
        params.put("page","0");
        mPresenter.getAlbumList(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always returns false; paging is requested through onLoadMoreRequested instead.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is derived from the item count in steps of 20, a partial page rounded up. For
        // example, 40 items give 2, and the request asks for page 3; 25 items ask for page 3 too.
        int page = (mAlbumList.size() + 19) / 20;
        Map<String, String> params = new HashMap<>();
        String userJson = PreUtils.getString("userJson","");
        mUser = mGson.fromJson(userJson,new TypeToken<UserEntity>(){}.getType());
        if (!userJson.isEmpty())
            params.put("token",mUser.token);
        params.put("type",mListType);
        params.put("page",String.valueOf(++page));
        mPresenter.getAlbumList(params);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {

    }

    /**
     * 首页 TabLayout 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // Ignored while a refresh is already running, so repeated tab taps start at most one
        // refresh.
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            // Set before beginRefreshing so that whichever callback ends this refresh posts the
            // completion event to the tab.
            isClickTabRefreshing = true;
            mRvAlbum.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerEventBus and unregisterEventBus pair across onStart and onStop, so tab refresh
        // events are handled only while the screen is started.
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

    @Override
    public void onClick(View v) {
        // Only the back button has this listener; tapping it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
