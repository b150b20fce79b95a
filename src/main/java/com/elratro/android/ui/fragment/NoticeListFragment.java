/*
 * Shows a paged list of notices for one category, taken from the "cid" argument, and routes taps
 * on a notice to the screen for its type. loadData, pull-to-refresh and tab-refresh events all
 * request page 0 through NoticePresenter with isFirstPageRequest set, so onGetNoticeListSuccess
 * replaces the list; the adapter's load-more callback requests later pages, which are appended.
 * Follow and thank buttons send requests whose responses update the row recorded in mItemPosition.
 * A tab-triggered refresh sets isClickTabRefreshing, and onError and the list success callback
 * clear it and post TabRefreshCompletedEvent, except when success ends in the empty state.
 */
package com.elratro.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Notice;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.presenter.NoticePresenter;
import com.elratro.android.presenter.view.lNoticeView;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusPostActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.ThreadDetailActivity;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.NoticeListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.ToastUtil;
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

public class NoticeListFragment extends BaseFragment<NoticePresenter> implements lNoticeView,
        BGARefreshLayout.BGARefreshLayoutDelegate,View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The five view fields below are filled by the generated view binder and set to null again on
     * unbind.
     */
    TipView mTipView;

    RelativeLayout mLlNoData;

    public BGARefreshLayout mRefreshLayout;

    FrameLayout mFlContent;

    PowerfulRecyclerView mRvNotice;

    private List<Notice> mNoticeList = new ArrayList<>();

    /**
     * Set only by onRefreshEvent and cleared by postRefreshCompletedEvent, so
     * TabRefreshCompletedEvent is posted only for refreshes started from a tab event.
     */
    private boolean isClickTabRefreshing; // 是否点击刷新

    /**
     * True for page-0 requests (loadData, pull refresh) so the next successful response clears old
     * items before appending; load-more sets it false so results are appended.
     */
    private boolean isFirstPageRequest; // 是否请求第一页

    private RotateAnimation mRotateAnimation;

    protected BaseQuickAdapter mNoticeAdapter;

    /**
     * Single converter used to serialize entities into intent extras and to re-read notice cards
     * as News or ForumThread.
     */
    private Gson mGson = new Gson();

    /**
     * Category code sent as "category" with every list request.
     */
    private String mChannelCode;

    /**
     * Read later by onGetNoticeFollowSuccess and onGetRewardThankSuccess; a second tap before the
     * first response arrives overwrites it, so both responses then update the later row.
     */
    private int mItemPosition; // 关注 取消关注 点击操作位置

    @Override
    public View getStateViewRoot() {
        // The state view (loading, empty, retry) is drawn inside the content frame, not over the
        // whole fragment.
        return mFlContent;
    }

    @Override
    protected NoticePresenter createPresenter() {
        return new NoticePresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_stream_list;
    }

    @Override
    public void initView( View view) {
        mRvNotice.setNestedScrollingEnabled(false);
        // A one-span grid lays the notices out as a single column.
        mRvNotice.setLayoutManager(new GridLayoutManager(mActivity, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the refresh layout watch the recycler for scrolling; actual paging is driven by the
        // adapter's load-more listener set in initListener.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNotice);
    }

    @Override
    public void initData() {
        // getArguments() must be non-null with a "cid" entry, or the category is null or this call
        // throws.
        mChannelCode = getArguments().getString("cid");
        mStateView.setOnRetryClickListener(new com.github.nukc.stateview.StateView.OnRetryClickListener() {

            @Override
            public void onRetryClick() {
                // Retry repeats the full first-page load, including the loading state.
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        // The list given to the adapter is the one the callbacks later clear, fill and then notify
        // the adapter about.
        mNoticeAdapter = new NoticeListAdapter(getContext(), R.layout.item_notice, mNoticeList);
        mRvNotice.setAdapter(mNoticeAdapter);
        mNoticeAdapter.setEnableLoadMore(true);
        // Enables onLoadMoreRequested below when the user scrolls to the end of mRvNotice.
        mNoticeAdapter.setOnLoadMoreListener(this, mRvNotice);
        //点击事件
        mNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // notice.type must be non-null; the type checks below are separate ifs, but they
                // compare against distinct strings, so at most one branch runs.
                Notice notice = mNoticeList.get(position);
                if (notice.type.equals("follow")){
                    UserEntity userEntity = notice.sender;
                    Intent intent = new Intent(mActivity,UserHomeActivity.class);
                    intent.putExtra("user",mGson.toJson(userEntity));
                    startActivity(intent);
                }
                if (notice.type.equals("post") || notice.type.equals("status")){
                    // The card is serialized and parsed again to turn its generic JSON form into a
                    // typed News object.
                    News newsItem = mGson.fromJson(mGson.toJson(notice.card), new TypeToken<News>() {}.getType());
                    String newsId = newsItem.id;
                    String detailUrl = newsItem.share_data.url;
                    String newsItemJson = mGson.toJson(newsItem);
                    Intent intent;
                    switch (newsItem.post_type){
                        case "post" :
                            intent = new Intent(mActivity,NewsDetailActivity.class);
                            // A page source URL takes priority over a share URL; either one opens
                            // the web view instead of the native detail screen and skips the
                            // extras below.
                            if (!TextUtils.isEmpty(newsItem.meta._page_source_url)){
                                intent =  new Intent(mActivity,WebViewActivity.class);
                                intent.putExtra("url",newsItem.meta._page_source_url);
                                intent.putExtra("news",new Gson().toJson(newsItem));
                                startActivity(intent);
                                return;
                            }
                            if (!TextUtils.isEmpty(newsItem.meta._page_share_url)){
                                intent =  new Intent(mActivity,WebViewActivity.class);
                                intent.putExtra("url",newsItem.meta._page_share_url);
                                intent.putExtra("news",new Gson().toJson(newsItem));
                                startActivity(intent);

                                return;
                            }
                            intent.putExtra("news", newsItemJson);
                            intent.putExtra("position", position);
                            intent.putExtra("detailUrl", newsItem.share_data.url);
                            intent.putExtra("groupId", newsItem.group_id);
                            intent.putExtra("itemId", newsId);
                            startActivity(intent);
                            break;
                        case "status" :
                            String videoUrl = "";
                            // Only has_video equal to 1 selects the video screen; videoUrl stays
                            // empty when the video or its URL is missing.
                            if (String.valueOf(newsItem.has_video) != null && newsItem.has_video == 1){
                                Video video = newsItem.video;
                                if (video != null && !TextUtils.isEmpty(video.url)) {
                                    videoUrl = video.url;
                                }
                                intent = new Intent(mActivity, StatusVideoActivity.class);
                                intent.putExtra("videoUrl", videoUrl);
                                // 判断有没有播放记录
                                if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                        && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                                    long position2 = JZMediaManager.instance().getCurrentPosition();
                                    // A position of 0 means nothing was played yet, so no progress
                                    // extra is sent.
                                    if (position2 != 0) {
                                        intent.putExtra("progress", position2);
                                    }
                                }

                            }else {
                                // A status without video that wraps an original "post" opens
                                // StatusPostActivity. Any other status opens StatusActivity when
                                // has_image is 1, else StatusTextActivity.
                                if(newsItem.origin_pin != null && newsItem.origin_pin.post_type.equals("post")){
                                    intent = new Intent(mActivity, StatusPostActivity.class);
                                }else {
                                    intent = new Intent(mActivity, newsItem.has_image == 1 ? StatusActivity.class : StatusTextActivity.class);
                                }
                            }
                            intent.putExtra("news",newsItemJson );
                            intent.putExtra("position", position);
                            intent.putExtra("detailUrl", detailUrl);
                            intent.putExtra("groupId", newsItem.group_id);
                            intent.putExtra("itemId", newsId);
                            startActivity(intent);
                            break;
                    }
                }

                if (notice.type.equals("thread")){
                    Intent intent = new Intent(mActivity, ThreadDetailActivity.class);
                    // Like the News case, the card is round-tripped through Gson, here into a
                    // ForumThread, and its id is passed separately as a string.
                    ForumThread newsItem = mGson.fromJson(mGson.toJson(notice.card), new TypeToken<ForumThread>() {}.getType());
                    intent.setClass(mActivity.getApplicationContext(),ThreadDetailActivity.class);
                    intent.putExtra("thread", mGson.toJson(newsItem));
                    intent.putExtra("Id", String.valueOf(newsItem.id));//thread.id
                    startActivity(intent);
                }

            }
        });
        mNoticeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Notice notice = mNoticeList.get(position);
                Map<String, String> params = new HashMap<>();
                switch (view.getId()) {
                    case R.id.btn_operator:// 关注 或 答谢
                        // Stored before the category checks so that the follow or thank response
                        // can find the row it belongs to.
                        mItemPosition = position;
                        if (notice.category.equals("follow")){
                            params.put("token", mUser.token);
                            params.put("fuid", notice.sender_id);
                            mPresenter.noticeFollow(params);
                            return;
                        }
                        if (notice.category.equals("reward")){
                            params.put("token", mUser.token);
                            params.put("notice_id", notice.id);
                            params.put("receiver_id", notice.sender_id);
                            mPresenter.rewardThank(params);
                            ((Button) view.findViewById(R.id.btn_operator)).setEnabled(false);
                            return;
                        }
                        // other categories open the sender's home page
                    case R.id.iv_avatar :
                        UserEntity userEntity = notice.sender;
                        Intent intent = new Intent(mActivity,UserHomeActivity.class);
                        intent.putExtra("user",mGson.toJson(userEntity));
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        mStateView.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("token", mUser.token);
        params.put("category", mChannelCode);
        params.put("page", "0");
        isFirstPageRequest = true;
        mPresenter.getNoticeList(params);
    }

    @Override
    public void onGetNoticeListSuccess(NoticeResponse response) {
        // Pull-to-refresh ends here, whether the response came from refresh, loadData or
        // load-more.
        mStateView.showContent();
        mRefreshLayout.endRefreshing();
        if (isFirstPageRequest) {
            // Only a page-0 response replaces the list, so a pull refresh does not duplicate
            // existing notices.
            mNoticeList.clear();
            isFirstPageRequest = false;
        }
        mNoticeList.addAll(response.d.list);
        // If both the stored list and this page are empty, the empty state is shown and the method
        // returns before the adapter is notified or the refresh-completed event is posted.
        if (ListUtils.isEmpty(mNoticeList)) {
            if (ListUtils.isEmpty(response.d.list)) {
                mStateView.showEmpty();
                return;
            } else {
                mStateView.showContent();
            }
        }
        // A non-empty list with an empty new page means paging has run out, e.g. the page after
        // the last full 20.
        if (ListUtils.isEmpty(response.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }

        mNoticeAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(response.d.list)) {
            // loadMoreEnd stops further load-more calls; loadMoreComplete lets the adapter ask for
            // the next page again.
            mNoticeAdapter.loadMoreEnd();
        } else {
            mNoticeAdapter.loadMoreComplete();
        }
        postRefreshCompletedEvent();
    }

    @Override
    public void onGetNoticeFollowSuccess(CommonResponse response) {
        if (response.s.equals("200")){
            Notice notice = mNoticeList.get(mItemPosition);
            // Integer.parseInt throws if "flag" is missing or not numeric. Example: "2" gives
            // is_follow 2, "1" gives 1, and "0" or negative gives 0.
            int flag = Integer.parseInt(response.d.get("flag"));
            if (flag >0){
                if (flag >1){
                    notice.is_follow = 2;
                }else {
                    notice.is_follow = 1;
                }
            }else {
                notice.is_follow = 0;
            }
            mNoticeAdapter.setData(mItemPosition,notice);
            // The adapter is notified at one position past the list index used for setData.
            mNoticeAdapter.notifyItemChanged(mItemPosition + 1);
        }else {
            ToastUtil.show(mActivity,response.m);
        }
    }

    @Override
    public void onGetNoticeSettingSuccess(CommonResponse response) {

    }

    @Override
    public void onPostNoticeSettingSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeCleanSuccess(CommonResponse response) {

    }

    @Override
    public void onGetNoticeCountSuccess(CommonResponse response) {

    }

    @Override
    public void onGetRewardThankSuccess(CommonResponse response) {
        if (response.s.equals("200")){
            Notice notice = mNoticeList.get(mItemPosition);
            // is_read "2" records on the row that the thank was sent; any non-200 reply shows the
            // server message instead.
            notice.is_read = "2";
            mNoticeAdapter.setData(mItemPosition,notice);
            mNoticeAdapter.notifyItemChanged(mItemPosition + 1);
        }else {
            ToastUtil.show(mActivity,response.m);
        }
    }

    @Override
    public void onGetUserContactSuccess(UserContactResponse response) {

    }

    @Override
    public void onError() {
        // The tip shows on every failure; the retry view appears only when there is nothing loaded
        // to keep on screen.
        mTipView.show();
        if (ListUtils.isEmpty(mNoticeList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // Resets the adapter's load-more state so scrolling to the end can request the same page
        // again.
        mNoticeAdapter.loadMoreComplete();
        postRefreshCompletedEvent();
    }

    private void postRefreshCompletedEvent() {
        // Posts only for tab-started refreshes and clears the flag so the event goes out once for
        // each such refresh.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout from entering its own loading-more state;
        // paging goes through onLoadMoreRequested instead.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network connection no request is sent; the spinner is stopped at once so it
        // does not stay on screen.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }

        // With no user, no request is made and the refresh stays open until another callback ends
        // it.
        if (mUser != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", mUser.token);
            params.put("category", mChannelCode);
            params.put("page", "0");
            isFirstPageRequest = true;
            mPresenter.getNoticeList(params);
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Assumes 20 notices per page, counted from 0 and rounded up. 20 loaded items request
        // page "1", 25 request page "2".
        int nextTimes = (mNoticeList.size() + 19) / 20;
        Map<String, String> params = new HashMap<>();
        params.put("token", mUser.token);
        params.put("category", mChannelCode);
        params.put("page", String.valueOf(nextTimes));
        isFirstPageRequest = false;
        mPresenter.getNoticeList(params);
    }

    /**
     * Sticky subscriber with an empty body: a DetailCloseEvent posted earlier is delivered to it
     * on registration and does nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // A tab event that arrives during an active refresh is ignored, so requests do not
        // overlap.
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }

            // The flag is set before beginRefreshing, which triggers
            // onBGARefreshLayoutBeginRefreshing; the list callback then posts
            // TabRefreshCompletedEvent.
            isClickTabRefreshing = true;
            mRvNotice.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterEventBus in onStop, so the subscriber methods get events only
        // between start and stop.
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
    public void onClick(View view) {

    }
}
