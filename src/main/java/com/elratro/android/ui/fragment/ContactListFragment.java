/*
 * Shows the signed-in user's contacts as a paged single-column list with pull-down refresh, and
 * opens a chat screen when a row is tapped. The first load, a pull-down refresh and a load-more
 * each build a token and page map and pass it to the presenter's getUserContact. The answer comes
 * back in onGetUserContactSuccess or onError, which update mContactList, the state view, the
 * refresh layout and the adapter's load-more status. mContactList is the same list the adapter
 * shows, so it is changed first and then the adapter is notified. While started, the fragment also
 * reacts to TabRefreshEvent by starting a refresh, and posts TabRefreshCompletedEvent when that
 * refresh ends.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMWeb;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.UserContact;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.presenter.NoticePresenter;
import com.elratro.android.presenter.view.lNoticeView;
import com.elratro.android.ui.activity.ChattingActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.adapter.UserContactAdapter;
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

public class ContactListFragment extends BaseFragment<NoticePresenter> implements lNoticeView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    TipView mTipView;
    RelativeLayout mLlNoData;
    public BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvContact;

    protected UMAuthListener mAuthListener;
    protected UMShareListener mShareListener;
    protected UMShareAPI mShareAPI;
    protected UMWeb mShareWeb;

    /**
     * Set by none of the shown methods; the page number sent with each request is worked out where
     * that request is built.
     */
    private int nowPage;
    private String mChannelCode;
    private String mChannelUserId;
    private boolean isVideoList;
    private boolean isFollowChannel;
    private boolean isRecommendChannel;
    // 是否是点击 Tab 触发的刷新
    private boolean isClickTabRefreshing;
    /**
     * Passed by reference to the adapter in initListener, so clearing or adding here changes what
     * the adapter draws once it is notified.
     */
    private List<UserContact> mContactList = new ArrayList<>();
    protected BaseQuickAdapter mContactAdapter;
    private Gson mGson = new Gson();

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_stream_list;
    }

    @Override
    protected NoticePresenter createPresenter() {
        return new NoticePresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        // Loading, empty and retry states are shown inside the content frame.
        return mFlContent;
    }

    @Override public void initView(View view) {
        mRvContact.setNestedScrollingEnabled(false);
        // A grid with one span lays the rows out as a single-column list.
        mRvContact.setLayoutManager(new GridLayoutManager(mActivity, 1));

        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(mActivity, false);
        holder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        holder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        holder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        holder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(holder);

        // Hands the recycler view to the refresh layout so the layout can follow its scrolling.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvContact);

    }

    @Override
    public void initData() {
        // getArguments() and the "cid" string must be present, or the equals calls below throw.
        mChannelCode = getArguments().getString("cid");
        mChannelUserId = getArguments().getString("uid");
        isVideoList = getArguments().getBoolean("isVideoList", false);
        // The channel_code array needs at least two entries: index 0 marks the follow channel and
        // index 1 the recommend channel.
        String[] stringArr = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(stringArr[1]);
        isFollowChannel = mChannelCode.equals(stringArr[0]);

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        mContactAdapter = new UserContactAdapter(mActivity, R.layout.item_user_contact, mContactList);
        mRvContact.setAdapter(mContactAdapter);
        mContactAdapter.setEnableLoadMore(true);
        mContactAdapter.setOnLoadMoreListener(this, mRvContact);

        mContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hides the unread badge only in the tapped row's view; the UserContact data is
                // left unchanged.
                TextView view_unread_msg = (TextView) view.findViewById(R.id.tv_unread_msg);
                view_unread_msg.setVisibility(View.GONE);

                KLog.e(" Log Click");
                // The click position is used directly as an index into mContactList.
                UserContact userContact = mContactList.get(position);
                UserEntity user = userContact.sender;
                Intent intent = new Intent(mActivity, ChattingActivity.class);
                // Only the sender is passed on, as Gson JSON under the "user" extra.
                intent.putExtra("user", mGson.toJson(user));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        mStateView.showLoading();
        Map<String, String> map = new HashMap<>();

        // Removing the list from itself empties it, so the first page starts from no rows.
        mContactList.removeAll(mContactList);
        String userJson = PreUtils.getString("userJson", "");
        // mUser is parsed even when no user is stored; its token is read only after the non-empty
        // check below.
        mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!userJson.isEmpty()) {
            map.put("token",mUser.token);
            map.put("page", "0");
            // The same map, with the token and page 0, is used for both the contact request and
            // the notice-count request.
            mPresenter.getUserContact(map);
            mPresenter.getNoticeCount(map);
        } else {
            // With no stored user, no request is sent and the login screen is opened instead.
            startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }

    @Override
    public void onGetUserContactSuccess(UserContactResponse response) {
        mStateView.showContent();
        // The status is checked before endRefreshing, which would otherwise hide that this answer
        // belongs to a pull-down refresh.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
            mContactList.clear();
        mRefreshLayout.endRefreshing();
        postRefreshCompletedEvent();

        // Each successful page is appended to the rows already shown; a pull-down refresh replaces them.
        mContactList.addAll(response.d.list);
        // When no rows are shown at all, the response message goes to the tip view; an empty page
        // then shows the empty state and returns before the load-more status is set.
        if (ListUtils.isEmpty(mContactList)) {
            mTipView.show(response.m);
            //判断返回的数据是否有内容
            if (ListUtils.isEmpty(response.d.list)) {
                mStateView.showEmpty();
                return;
            } else {
                mStateView.showContent();
            }
        }
        // An empty page that follows rows already shown ends paging: a toast, then loadMoreEnd
        // below.
        if (ListUtils.isEmpty(response.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }
        mContactAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(response.d.list)) {
            mContactAdapter.loadMoreEnd();
        } else {
            mContactAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onGetNoticeFollowSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeListSuccess(NoticeResponse response) {

    }

    @Override
    public void onGetNoticeCleanSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeSettingSuccess(CommonResponse response) {

    }

    @Override
    public void onPostNoticeSettingSuccess(CommonResponse response) {

    }

    @Override
    public void onGetRewardThankSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeCountSuccess(CommonResponse response) {

    }

    /**
     * Every failed request ends here, whether it was the first load, a refresh or a load-more.
     */
    @Override
    public void onError() {
        mTipView.show();
        // The retry state appears only when nothing is shown yet; existing rows stay on screen.
        if (ListUtils.isEmpty(mContactList)) mStateView.showRetry();
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
            mRefreshLayout.endRefreshing();
        // loadMoreComplete resets the adapter's load-more so scrolling can ask for the same page
        // again.
        mContactAdapter.loadMoreComplete();

        postRefreshCompletedEvent();
    }


    private void postRefreshCompletedEvent() {
        // Only refreshes started from a tab event report back, and clearing the flag means each
        // one posts at most once.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network, a pull-down stops at once and sends no request, so onError never runs
        // for it.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING)
                mRefreshLayout.endRefreshing();
            return;
        }

        Map<String, String> map = new HashMap<>();

        String userJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        // When no user is stored, the request is still sent, only without a token.
        if (!userJson.isEmpty()) {
            map.put("token",mUser.token);
        }
        // Page 0 while the layout is refreshing makes the success handler replace the list rather
        // than append to it.
        map.put("page", "0");

        mPresenter.getUserContact(map);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always returns false; paging is not started here but by the adapter's listener,
        // onLoadMoreRequested.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Pages hold 20 rows, counted from 0, rounded up. For example, 40 loaded rows are sent as
        // page 2, and 25 (a short last page) as page 2 too, which is empty.
        int page = (mContactList.size() + 19) / 20;

        Map<String, String> map = new HashMap<>();

        String userJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!userJson.isEmpty()) {
            map.put("token",mUser.token);
        }
        map.put("page", "0");
        // Because put replaces the value for a key, only this computed page is sent.
        map.put("page", String.valueOf(page));

        mPresenter.getUserContact(map);
    }

    // This method will be called when a TabRefreshEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(TabRefreshEvent event) {
        // 处于刷新状态，就不要重复刷新了
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            // A refresh already in progress is not restarted, and the flag below stays as it was.
            return;
        }

        // 没有网络，就提示网络错误
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            return;
        }

        // The flag is set before the refresh begins, so the completion callbacks post
        // TabRefreshCompletedEvent.
        isClickTabRefreshing = true;
        // Scrolling to the top first brings the refresh header into view.
        mRvContact.scrollToPosition(0);
        mRefreshLayout.beginRefreshing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailCloseEvent(DetailCloseEvent event) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Tab events are received only between onStart and onStop.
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
