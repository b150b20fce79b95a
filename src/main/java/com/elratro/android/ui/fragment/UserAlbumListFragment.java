/*
 * Shows one user's albums as a paged, single-column list that supports pull-to-refresh, load-more
 * and tab-triggered refresh. Every request goes through AlbumListPresenter with type "user" and
 * the user's uid. Results come back to onGetAlbumListSuccess or onError, which choose between
 * content, empty and retry states. The refresh layout's REFRESHING status is the shared flag that
 * tells a refresh result (replace the list) from a load-more result (append). isClickTabRefreshing
 * links a tab-triggered refresh to the TabRefreshCompletedEvent posted once that request finishes.
 * EventBus delivery is live only between onStart and onStop.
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

import com.chaychan.library.BottomBarItem;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.AlbumListResponse;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.AlbumListPresenter;
import com.elratro.android.presenter.view.lAlbumView;
import com.elratro.android.ui.activity.AlbumDetailActivity;
import com.elratro.android.ui.adapter.AlbumListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.NetWorkUtils;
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

import butterknife.Bind;

public class UserAlbumListFragment extends BaseFragment<AlbumListPresenter> implements lAlbumView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = UserAlbumListFragment.class.getSimpleName();

    @Bind(R.id.tip_view)
    TipView mTipView;//网络错误
    @Bind(R.id.rl_nodata)
    RelativeLayout mLlNoData;//没有图片数据
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.rv_news)
    PowerfulRecyclerView mRvNews;

    private String mChannelCode; //当前Fragment channelCode

    private String mChannelUserId; //当前Fragment User Id Code
    private boolean isVideoList;

    private boolean isFollowChannel; //是否为关注Fragment
    private boolean isRecommendChannel; //是否为推荐Fragment

    private boolean isHomeTabRefresh;
    private boolean isClickTabRefreshing;

    /**
     * Last page requested by load-more; it is set but never read back here.
     */
    private int nowPage;//详情  第几页
    private Gson mGson = new Gson();
    private NewsRecord mNewsRecord;

    protected BaseQuickAdapter mAlbumAdapter;

    /**
     * The list handed to the adapter; every response is merged into this same instance before
     * notifyDataSetChanged.
     */
    private List<Album> mAlbumList = new ArrayList<>();

    /**
     * Created on the first home-tab refresh and reused afterwards.
     */
    private RotateAnimation mRotateAnimation;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View view) {
        // The span count of 1 makes the grid a single column.
        mRvNews.setNestedScrollingEnabled(false);

        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(this);

        // Load-more is left to the adapter: onBGARefreshLayoutBeginLoadingMore returns false.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);

    }

    @Override
    public void initData() {

        // Needs arguments carrying "cid"; a missing bundle or cid fails here or at the equals
        // calls below.
        mChannelCode = getArguments().getString("cid");

        mChannelUserId = getArguments().getString("uid");

        isVideoList = getArguments().getBoolean("isVideoList", false);

        // The channel_code array must hold at least two entries: index 0 marks the follow channel,
        // index 1 the recommend channel.
        String[] arrCids = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(arrCids[1]);
        isFollowChannel = mChannelCode.equals(arrCids[0]);


        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initListener() {

        // The adapter receives mAlbumList itself, so positions reported by the click listener
        // index straight into it.
        mAlbumAdapter = new AlbumListAdapter(getActivity(), R.layout.item_album_list, mAlbumList, 0);
        mRvNews.setAdapter(mAlbumAdapter);
        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Album album = mAlbumList.get(position);
                // The whole Album is passed as Gson JSON, with its id repeated as a separate
                // string extra.
                String albumJson = mGson.toJson(album);
                Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
                intent.putExtra("Album", albumJson);
                intent.putExtra("Id", String.valueOf(album.id));
                startActivity(intent);

            }
        });

        mAlbumAdapter.setEnableLoadMore(true);
        mAlbumAdapter.setOnLoadMoreListener(this, mRvNews);//传RecyclerView

    }

    @Override
    protected void loadData() {

        // Loading stays visible until onGetAlbumListSuccess or onError replaces it.
        mStateView.showLoading();//加载中...

        Map<String, String> params = new HashMap<>();
        params.put("uid", mChannelUserId);
        params.put("type", "user");
        // The first load and every pull-down refresh request page "0", while load-more numbers
        // pages from 2 upward.
        params.put("page", "0");

        mPresenter.getAlbumList(params);

    }

    /**
     * 显示分页 信息数据
     *
     * @param response
     */
    @Override
    public void onGetAlbumListSuccess(AlbumListResponse response) {
        // Steps run in a fixed order: clear if refreshing, stop the refresh, add the page, pick a
        // state, notify, then settle the load-more footer. The clear must come before
        // endRefreshing, because endRefreshing changes the status it checks.
        mStateView.showContent();

        // A refresh's first page replaces the list rather than following it.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
            mAlbumList.clear();
        mRefreshLayout.endRefreshing();//加载结束
        postRefreshCompletedEvent();

        // Pages reporting total_page of 0 or less are not added.
        if (response.d.total_page > 0)
            mAlbumList.addAll(response.d.list);

        if (ListUtils.isEmpty(mAlbumList)) {

            // An empty list with an empty page shows the empty state and the no-data layout, then
            // returns before the adapter is notified.
            if (ListUtils.isEmpty(response.d.list)) {
                mStateView.showEmpty();

                mLlNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                mStateView.showContent();
            }
        }

        if ((response.d.total_page > 0) && (ListUtils.isEmpty(mAlbumList))) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }

        mAlbumAdapter.notifyDataSetChanged();

        // A non-empty page lets later load-more requests continue; an empty page or non-positive
        // total_page ends load-more.
        if ((response.d.total_page > 0) && (!ListUtils.isEmpty(response.d.list))) {
            mAlbumAdapter.loadMoreComplete();
        } else {
            mAlbumAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onGetBannerSuccess(BannerResponse response) {

    }


    @Override
    public void onError() {//网络错误  请求数据错误
        mTipView.show();
        // Retry appears only when there is nothing to show; albums already loaded stay visible.
        if (ListUtils.isEmpty(mAlbumList)) {
            mStateView.showRetry();
        }

        //判断是否在刷新
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();//刷新结束
        } else {
            mAlbumAdapter.loadMoreComplete();
        }

        postRefreshCompletedEvent();

    }

    private void postRefreshCompletedEvent() {
        // 点击 Tab 刷新结束后发送事件
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * 当下拉刷新正在进行时此方法会被调用
     *
     * @param refreshLayout BGARefreshLayout-下拉刷新控件
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {//刷新开始

        // Offline, the tip shows and any running refresh stops, so the header does not spin
        // without a request. No completion event is posted here.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {//网络不可用
            mTipView.show();

            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }

        if (!mChannelCode.equals("recommand")) {
            mChannelCode.equals("follow");
        }

        // The result reaches onGetAlbumListSuccess while the status is still REFRESHING, so the
        // list is replaced rather than appended.
        Map<String, String> params = new HashMap<>();
        params.put("type", "user");

        params.put("uid", mChannelUserId);
        params.put("page", "0");

        mPresenter.getAlbumList(params);

    }

    /**
     * 不使用 BGARefreshLayout 的上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is derived from the item count, assuming 10 albums per page counted from
        // 1: 10 items requests page 2; 25 items (a short last page) requests page 4, which is empty.
        int total_page = (mAlbumList.size() + 9) / 10;
        int recordPage = total_page;
        KLog.e("NowPage:" + String.valueOf(recordPage));

        Map<String, String> params = new HashMap<>();
        params.put("type", "user");
        params.put("uid", mChannelUserId);

        nowPage = recordPage + 1;

        params.put("page", String.valueOf(nowPage));

        mPresenter.getAlbumList(params);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {

        // Only events for this fragment's channel act, and never while a refresh is already
        // running.
        if (event.getChannelCode().equals(mChannelCode) && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {

            // Offline, isClickTabRefreshing stays false, so no completion event follows.
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            // Set before starting the refresh, so whichever callback ends the request posts
            // TabRefreshCompletedEvent.
            isClickTabRefreshing = true;

            if (event.isHomeTab()) {
                BottomBarItem item = event.getBottomBarItem();
                item.setIconSelectedResourceId(R.mipmap.tab_loading);
                item.setStatus(true);

                if (mRotateAnimation == null) { //new RotateAnimation
                    // One full turn around the icon's centre every 800 ms, repeating until stopped
                    // elsewhere.
                    mRotateAnimation = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                            0.5F);
                    mRotateAnimation.setDuration(800L);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }
                ImageView imageView = item.getImageView();
                imageView.setAnimation(mRotateAnimation);
                imageView.startAnimation(mRotateAnimation);
            }

            isHomeTabRefresh = event.isHomeTab();
            // Starts the layout's refresh, whose delegate is this fragment, as set in initView.
            mRefreshLayout.beginRefreshing();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Tab refresh events are received only while the fragment is started; onStop unregisters.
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
    }
}
