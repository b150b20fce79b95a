/*
 * Shows a single-column list of hot topics with pull-to-refresh and paged load-more. initView must
 * run before initListener, because it creates mStateView over the content frame, and initListener
 * then wires the adapter, the refresh header and the click handlers. initData requests the first
 * page. Refresh and load-more both call the presenter's getTopicHotList with a page number and,
 * when a user is saved, a token. onGetTopicHotListSuccess merges the result into mTopicList,
 * replacing it on refresh and appending otherwise. Tapping a topic opens TopicDetailActivity with
 * the topic's id and its JSON.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.TopicResponse;
import com.elratro.android.presenter.TopicPresenter;
import com.elratro.android.presenter.view.lTopicView;
import com.elratro.android.ui.adapter.TopicHotListAdapter;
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

/**
 * 热门话题界面
 */
public class TopicHotActivity extends BaseActivity<TopicPresenter> implements lTopicView,View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    private static final int REQUEST_CODE_CHOOSE_TOPIC = 1020;//选择话题请求码
    private static final int REQUEST_CODE_CHOOSE_NOTOPIC = 1021;//不选话题结果码


    /**
     * Set by the ViewBinder, like the other view fields here, so it stays package-private.
     */
    PowerfulRecyclerView mRvTopic;

    /**
     * The same list is handed to TopicHotListAdapter, so the success callback changes it in place
     * and then notifies the adapter.
     */
    public List<Topic> mTopicList = new ArrayList<>();
    /**
     * The value that postVideoEvent copies into the DetailCloseEvent it posts.
     */
    private boolean isDeleteEvent = false;
    public Gson mGson=new Gson();
    public Activity mActivity;

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter(this);
    }

    ImageView mIvBack;
    TextView mTvTitle;
    ImageView mIvDetail;
    TipView mTipView;
    BGARefreshLayout mRefreshLayout;


    @Override
    public void onError() {  mStateView.showEmpty(); mRefreshLayout.endRefreshing(); mTopicAdapter.loadMoreComplete(); }

    /**
     * The frame returned here is the same frame that initView injects the StateView into.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_topic_hot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity =this;
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取用户session
        String userJson = PreUtils.getString("userJson", "");
        if (userJson != null) {
            mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        } else {
            mUser = null;
        }
    }
    protected StateView mStateView;

    FrameLayout mFlContent;

    @Override
    public void initView() {
        // The retry and empty pages are drawn inside mFlContent, which covers the list area.
        mStateView = StateView.inject(mFlContent);
        //网络错误页面
        mStateView.setRetryResource(R.layout.page_net_error);
        //无数据的页面
        mStateView.setEmptyResource(R.layout.pager_not_data);
        //重试监听
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCommentData();
            }
        });

        mTvTitle.setText("热门话题");
        mTvTitle.setVisibility(View.VISIBLE);
        mIvDetail.setVisibility(View.GONE);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadTopicData();
    }

    /**
     * Asks for page 0 of hot topics; the first load and a pull-down refresh send the same request.
     */
    public void loadTopicData(){

        //请求参数
        Map<String, String> params = new HashMap<>();
        String userJson = PreUtils.getString("userJson", "");
        UserEntity userEntity = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        // Gson yields no user for an empty string, so the token is read only when saved JSON
        // exists, and anonymous requests go out without one.
        if (!userJson.isEmpty()) {
            params.put("token", userEntity.token);
        }
        params.put("page", "0");
        mPresenter.getTopicHotList(params);
    }

    private TopicHotListAdapter mTopicAdapter;
    @Override
    public void initListener() {
        //热门话题
        mTopicAdapter = new TopicHotListAdapter(this,R.layout.item_topic_hot, mTopicList);
        mRvTopic.setAdapter(mTopicAdapter);
        mTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //话题
                Topic topic = mTopicList.get(position);
                Intent intent = new Intent();
                intent = new Intent(mActivity, TopicDetailActivity.class);
                intent.putExtra("topic_id", topic.id);
                // The whole topic is serialized with Gson so the detail screen can show it before
                // its own load completes.
                intent.putExtra("topic", mGson.toJson(topic));
                startActivity(intent);
            }
        });
        // With load-more on, reaching the end of mRvTopic calls onLoadMoreRequested on this
        // activity.
        mTopicAdapter.setEnableLoadMore(true);
        mTopicAdapter.setOnLoadMoreListener(this,mRvTopic);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCommentData();
            }
        });

        mRefreshLayout.setDelegate(this);
        // A grid with a span of one lays the topics out as a plain vertical list.
        mRvTopic.setLayoutManager(new GridLayoutManager(this,1));
        // The pull and release texts are blank, so only the loading text appears while a refresh
        // runs.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");//下拉加载文案
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvTopic);

    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // When offline, the tip is shown and no request is made. The spinner is stopped only if
        // the layout is actually in REFRESHING.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if(mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING){
                mRefreshLayout.endRefreshing();
            }
        }
        else {
            //请求参数
            Map<String, String> params = new HashMap<>();
            String userJson = PreUtils.getString("userJson", "");
            UserEntity userEntity = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
            if (!userJson.isEmpty()) {
                params.put("token", userEntity.token);
            }
            params.put("page", "0");
            // The layout is still REFRESHING when this reply arrives, so the success handler
            // replaces the list rather than appending to it.
            mPresenter.getTopicHotList(params);
        }

    }

    /**
     * Returning false declines the refresh layout's own load-more, so paging runs only through the
     * adapter's onLoadMoreRequested.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
    @Override
    public void onLoadMoreRequested() {
        //请求参数
        Map<String, String> params = new HashMap<>();
        String userJson = PreUtils.getString("userJson", "");
        UserEntity userEntity = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!userJson.isEmpty()) {
            params.put("token", userEntity.token);
        }
        // Pages hold 20 topics and start at 0. With 20 topics loaded this asks for page 1, and
        // with 25 (a short last page) for page 2, which comes back empty.
        params.put("page",  String.valueOf((mTopicList.size() + 19) / 20));
        mPresenter.getTopicHotList(params);
    }

    @Override
    public void onGetTopicHotListSuccess(TopicResponse response) {
        // The status is read before endRefreshing, which moves the layout out of REFRESHING. After
        // that call a refresh reply could not be told apart from a load-more reply.
        boolean isRefresh = mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING;
        mRefreshLayout.endRefreshing();
        // Only a status of "200" changes the list; any other status just stops the spinner.
        if(response.s.equals("200")){
            //判断是否有数据
            if(response.d.list.size() == 0){
                mTopicAdapter.loadMoreEnd();
                mTopicAdapter.setEmptyView(R.layout.pager_no_comment);
                return;
            }
            if (response.d.list.size() > 0) {
                // A refresh drops the old topics first. A load-more page is appended after the
                // ones already shown.
                if (isRefresh) {
                    mTopicList.clear();
                }
                mTopicList.addAll(response.d.list);
                mTopicAdapter.notifyDataSetChanged();
            }
            if (response.d.list.size() > 0) {
                mTopicAdapter.loadMoreComplete();
            } else {
                mTopicAdapter.loadMoreEnd();
            }
        }
    }
    @Override
    public void onGetTopicListSuccess(TopicResponse topicResponse) {

    }

    @Override
    public void onGetTopicInfoSuccess(Topic topic) {

    }

    @Override
    public void onFollowTopicSuccess(CommonResponse response) {

    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse likeResponse) {

    }

    @Override
    public void onPostCommentSuccess(CommentResponse commentResponse) {

    }

    @Override
    public void onGetTopicPostListSuccess(List<Stream> streamList,String stateCode) {

    }



    protected int mPosition;
    protected String mChannelCode;
    protected void postVideoEvent(boolean isClosed) {

        // The event is posted sticky, so a subscriber that registers after this activity finishes
        // still receives it.
        DetailCloseEvent event = new DetailCloseEvent();
        event.setDelEvent(isDeleteEvent);
        EventBus.getDefault().postSticky(event);

        finish();
    }

    private void postRefreshCompletedEvent() {
    }



    private InputMethodManager manager;
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was tapped. The back arrow asks the presenter to
        // remove its disposables before the activity finishes.
        switch (v.getId()){
            case R.id.tv_no_topic:
                Intent intent = new Intent();
                mActivity.setResult(REQUEST_CODE_CHOOSE_NOTOPIC, intent);
                finish();
                break;
            case R.id.iv_back:
                mPresenter.removeDisposable();
                finish();
                break;

        }
    }
}
