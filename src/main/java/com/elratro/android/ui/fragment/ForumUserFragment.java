/*
 * Shows the members of one forum group as a single-column list and opens a user's home screen when
 * a row is tapped. initData reads the channel, forum and group ids from the arguments.
 * initListener attaches the adapter over mForumUserList. loadData asks ForumPresenter for the
 * group's users, and the presenter answers through onGetForumGroupUserListSuccess or onError. A
 * matching TabRefreshEvent, received only between onStart and onStop, sets isClickTabRefreshing;
 * the next success or error posts one TabRefreshCompletedEvent and clears the flag.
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
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ForumGroupListResponse;
import com.elratro.android.model.response.ForumGroupUserResponse;
import com.elratro.android.model.response.ForumListResponse;
import com.elratro.android.model.response.ThreadListResponse;
import com.elratro.android.presenter.ForumPresenter;
import com.elratro.android.presenter.view.lForumView;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.ui.adapter.ForumUserListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.TipView;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumUserFragment extends BaseFragment<ForumPresenter> implements lForumView {

    /**
     * Assigned by the view binder; null before bind and after unbind.
     */
    TipView mTipView;
    RelativeLayout mLlNoData;
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvNews;
    /**
     * Compared with each TabRefreshEvent's channel code to decide whether the event is meant for
     * this list.
     */
    private String mChannelCode;
    private String mForumId, mForumFid, mForumGroupId;
    private int nowPage;
    /**
     * isClickTabRefreshing is true only from an accepted tab refresh until the next load result.
     */
    private boolean isClickTabRefreshing, isRecommendChannel, isFollowChannel, isVideoList;
    /**
     * Built on the first home-tab refresh and reused by later ones.
     */
    private RotateAnimation mRotateAnimation;
    protected BaseQuickAdapter mForumUserAdapter;
    /**
     * Handed to the adapter and also indexed directly by the click handler; results are appended
     * to it.
     */
    private List<UserEntity> mForumUserList = new ArrayList<>();
    private Gson mGson = new Gson();


    @Override
    protected ForumPresenter createPresenter() {
        return new ForumPresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_forum_user_list;
    }

    @Override
    public void initView(View view) {
        // 取消RecyclerView嵌套的滑动
        mRvNews.setNestedScrollingEnabled(false);
        // A span count of 1 makes the grid a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));
    }

    @Override
    public void initData() {
        // getArguments must be non-null and hold "cid", because equals is called on mChannelCode
        // below.
        mChannelCode = getArguments().getString("cid");
        mForumId = getArguments().getString("forum_id");
        mForumGroupId = getArguments().getString("forum_group_id");
        isVideoList = getArguments().getBoolean("isVideoList", false);
        // Entry 0 of channel_code counts as the follow channel and entry 1 as recommend, so the
        // array needs at least two items.
        String[] channelCodes = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(channelCodes[1]);
        isFollowChannel = mChannelCode.equals(channelCodes[0]);

        // Retry from the error state simply repeats the whole load.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        // 初始化adapter
        mForumUserAdapter = new ForumUserListAdapter(getContext(), R.layout.item_forum_user_list, mForumUserList);
        mRvNews.setAdapter(mForumUserAdapter);
        mForumUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // The click position is used as an index into mForumUserList.
                UserEntity user = mForumUserList.get(position);
                // The user travels to UserHomeActivity as a JSON string under the "user" extra,
                // not as an object.
                String json = mGson.toJson(user);
                Intent intent = new Intent(mActivity,UserHomeActivity.class);
                intent.putExtra("user",json);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        mStateView.showLoading();
        Map<String, String> map = new HashMap<>();
        // The token is sent only when a user is present; anonymous requests omit it.
        if (mUser != null) {
            map.put("token", mUser.token);
        }
        // page is always "0", so every load asks for the first page.
        map.put("page", "0");
        map.put("id", mForumGroupId);
        map.put("forum_id", mForumId);
        // 获取list data
        mPresenter.getForumGroupUserList(map);
    }

    @Override
    public void onGetForumGroupUserListSuccess(ForumGroupUserResponse res) {
        // The refresh spinner is stopped and the completion event posted before the result is
        // inspected, so a tab refresh ends even when nothing comes back.
        mStateView.showContent();
        mRefreshLayout.endRefreshing();
        postRefreshCompletedEvent();
        // New users are appended to what is already listed; the list is never cleared here.
        mForumUserList.addAll(res.d.list);
        // The list is empty here only if it held nothing and res.d.list brought nothing; then the
        // empty state and the no-data layout are shown and the method stops.
        if (ListUtils.isEmpty(mForumUserList)) {
            if (ListUtils.isEmpty(res.d.list)) {
                mStateView.showEmpty();
                mLlNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                mStateView.showContent();
            }
        }
        // An empty page on a list that already has users only shows a no-more-data toast.
        if (ListUtils.isEmpty(res.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }
        mForumUserAdapter.notifyDataSetChanged();
        // An empty page ends load-more on the adapter; otherwise the current load-more is marked
        // complete.
        if (ListUtils.isEmpty(res.d.list)) {
            mForumUserAdapter.loadMoreEnd();
        } else {
            mForumUserAdapter.loadMoreComplete();
        }
    }

    /**
     * The remaining ForumPresenter results are not used by this screen.
     */
    @Override
    public void onGetForumListSuccess(ForumListResponse res) {

    }

    @Override
    public void onGetForumGroupListSuccess(ForumGroupListResponse res) {

    }

    @Override
    public void onGetForumDetailSuccess(Forum forum) {

    }

    @Override
    public void onGetThreadListSuccess(ThreadListResponse res) {

    }

    @Override
    public void onAccessForumSuccess(CommonResponse res) {

    }

    @Override
    public void onSearchThreadSuccess(ThreadListResponse res) {

    }

    @Override
    public void onGetUserThreadListuccess(ThreadListResponse reponse) {

    }

    @Override
    public void onError() {
        // The retry state shown here calls loadData when clicked.
        mTipView.show();
        mStateView.showRetry();
        // endRefreshing is called only while a pull refresh is actually running.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }

        postRefreshCompletedEvent();
    }

    /**
     * Posting only while isClickTabRefreshing is set answers each tab refresh once; resetting the
     * flag keeps ordinary loads from posting.
     */
    private void postRefreshCompletedEvent() {
        // 发出刷新完成的event
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * Delivered on the main thread because it changes views. Events for other channels, or any
     * that arrive while a refresh is already running, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        if (event.getChannelCode().equals(mChannelCode) && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            // When offline only the tip appears and isClickTabRefreshing stays false, so no
            // completion event follows.
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            if (event.isHomeTab()) { // 设置首页Tab的刷新loading
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);
                if (mRotateAnimation == null) {
                    // Turns the icon from 0 to 360 degrees about its own centre (0.5 of its width
                    // and height), 800 ms per turn, repeating without end.
                    mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }
                ImageView imageView = bottomBarItem.getImageView();
                imageView.setAnimation(mRotateAnimation);
                imageView.startAnimation(mRotateAnimation);
            }
            // Once the layout is REFRESHING, the status check above drops repeated tab events
            // until refreshing ends.
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits refresh events to while the
        // fragment is started.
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
