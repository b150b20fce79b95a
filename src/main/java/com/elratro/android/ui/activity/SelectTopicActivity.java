/*
 * Lets the user pick a topic from a searchable, paged list and returns the choice to the calling
 * activity. The presenter fetches pages, and onGetTopicListSuccess puts them into mTopicList,
 * which the adapter shows. A page replaces the list during pull-to-refresh and is appended
 * otherwise (first load, search, load-more). Every request carries a zero-based "page" and, on
 * refresh and load-more, a "keyword" when the search box has text. Tapping a topic returns it as
 * JSON with result code 1020, tapping the no-topic view returns code 1021, and both finish the
 * activity. initListener relies on mStateView being set in initView.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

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
import com.elratro.android.ui.adapter.TopicListAdapter;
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

public class SelectTopicActivity extends BaseActivity<TopicPresenter> implements lTopicView, View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * These two values are passed to setResult as result codes, not request codes. The caller
     * tells a chosen topic (1020) from "no topic" (1021) by this code.
     */
    private static final int REQUEST_CODE_CHOOSE_TOPIC = 1020;
    private static final int REQUEST_CODE_CHOOSE_NOTOPIC = 1021;
    public Activity mActivity;
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_search)
    EditText mEtSearch;
    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.rv_topic)
    PowerfulRecyclerView mRvTopic;
    @Bind(R.id.tv_no_topic)
    TextView mTvNoTopic;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    protected StateView mStateView;
    protected String mChannelCode;
    protected int mPosition;
    /**
     * The adapter is built on this exact list object, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    public List<Topic> mTopicList = new ArrayList<>();
    private TopicListAdapter mTopicAdapter;
    private boolean isDeleteEvent = false;
    public Gson mGson = new Gson();
    private InputMethodManager manager;

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_topic_list;
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the user stored under "userJson" each time the activity resumes and parses it with
        // Gson into mUser.
        String json = PreUtils.getString("userJson", "");
        if (json != null) {
            mUser = mGson.fromJson(json, new TypeToken<UserEntity>() {
            }.getType());
        } else {
            mUser = null;
        }
    }

    @Override
    public void initView() {
        //初始化状态视图
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_data);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCommentData();
            }
        });
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvNoTopic.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadTopicData();
    }

    public void loadTopicData() {
        Map<String, String> map = new HashMap<>();
        // The first load asks for page 0 with no keyword.
        map.put("page", "0");
        mPresenter.getTopicList(map);
    }

    @Override
    public void initListener() {
        mTopicAdapter = new TopicListAdapter(this, R.layout.item_topic, mTopicList);
        mRvTopic.setAdapter(mTopicAdapter);
        mTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mTopicList directly, since the adapter shows that list.
                Topic topic = mTopicList.get(position);
                Intent intent = new Intent();
                Log.e("topic", mGson.toJson(topic));
                // The topic goes back as Gson JSON under the "topic" extra, so the caller must
                // parse it back into a Topic.
                intent.putExtra("topic", mGson.toJson(topic));
                mActivity.setResult(REQUEST_CODE_CHOOSE_TOPIC, intent);
                finish();
            }
        });
        mTopicAdapter.setEnableLoadMore(true);
        mTopicAdapter.setOnLoadMoreListener(this, mRvTopic);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCommentData();
            }
        });

        //设置下拉刷新回调
        mRefreshLayout.setDelegate(this);
        //设置整体布局管理器
        mRvTopic.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The refresh layout is told about the RecyclerView, but its own load-more callback
        // returns false. Paging is left to the adapter's onLoadMoreRequested.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvTopic);

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //点击回车
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter hides the keyboard, so one press does not act twice.
                // Returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        //实时搜索
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Map<String, String> map = new HashMap<>();
                // A new keyword always starts again from the first page, page 0.
                map.put("page", "0");
                // Every edit sends a request, including clearing the box. An empty box sends an
                // empty keyword rather than leaving the key out.
                map.put("keyword", mEtSearch.getText().toString());
                mPresenter.getTopicList(map);
                // The list is emptied so results of the old query disappear. Since pull-to-refresh
                // is not active, onGetTopicListSuccess then appends the new results into the empty
                // list.
                mTopicList.clear();
                mTopicAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onGetTopicListSuccess(TopicResponse response) {
        // The status is read before endRefreshing resets it. It decides whether a successful page
        // replaces the list (pull-to-refresh) or is appended to it.
        boolean isRefresh = mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING;
        mRefreshLayout.endRefreshing();
        // A status other than "200" leaves the list and the load-more state unchanged; only the
        // refresh spinner is stopped.
        if (response.s.equals("200")) {
            // An empty page ends load-more and sets the adapter's empty view. It then returns
            // before the list is touched, so topics already loaded stay.
            if (response.d.list.size() == 0) {
                mTopicAdapter.loadMoreEnd();
                mTopicAdapter.setEmptyView(R.layout.pager_no_comment);
                return;
            }
            if (response.d.list.size() > 0) {
                if (isRefresh) {
                    mTopicList.clear();
                }
                mTopicList.addAll(response.d.list);
                mTopicAdapter.notifyDataSetChanged();
            }

            if (response.d.list.size() > 0) {
                // Marks this load-more round as done so that reaching the end again can request
                // the next page.
                mTopicAdapter.loadMoreComplete();
            } else {
                mTopicAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onGetTopicPostListSuccess(List<Stream> response, String str) {
    }

    @Override
    public void onGetTopicInfoSuccess(Topic topic) {
    }

    @Override
    public void onGetTopicHotListSuccess(TopicResponse response) {
    }

    @Override
    public void onPostCommentSuccess(CommentResponse response) {
    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse response) {
    }

    @Override
    public void onError() {
        // Any failed request stops the spinner and switches mStateView to its empty page.
        mRefreshLayout.endRefreshing();
        mStateView.showEmpty();
    }

    @Override
    public void onFollowTopicSuccess(CommonResponse response) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //检测手机网络
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", "0");
        // The keyword is sent only when the box has text, unlike the text watcher, which always
        // sends it.
        if (!mEtSearch.getText().toString().isEmpty()) {
            map.put("keyword", mEtSearch.getText().toString());
        }
        mPresenter.getTopicList(map);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means the refresh layout does no loading more of its own.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        Map<String, String> map = new HashMap<>();
        // Pages hold 20 items and start at 0. With 20 topics loaded this asks for page 1, and
        // with 25 (a short last page) for page 2, which comes back empty.
        map.put("page", String.valueOf((mTopicList.size() + 19) / 20));
        if (!mEtSearch.getText().toString().isEmpty()) {
            map.put("keyword", mEtSearch.getText().toString());
        }
        mPresenter.getTopicList(map);
    }

    protected void postVideoEvent(boolean isDelete) {
        // The delete flag is taken from the isDeleteEvent field, and the activity finishes right
        // after the event is posted.
        DetailCloseEvent event = new DetailCloseEvent();
        event.setDelEvent(isDeleteEvent);
        //sticky参数可以通过EventBus的getStickyEvent方法获取
        //普通EventBus则无法获取
        EventBus.getDefault().postSticky(event);
        finish();
    }

    private void postRefreshCompletedEvent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // This path calls the presenter's removeDisposable and sets no result, unlike the
                // two selection paths.
                mPresenter.removeDisposable();
                finish();
                break;
            case R.id.tv_no_topic:
                Intent intent = new Intent();
                // The empty Intent carries no extras, so only result code 1021 tells the caller
                // that no topic was picked.
                mActivity.setResult(REQUEST_CODE_CHOOSE_NOTOPIC, intent);
                finish();
                break;
        }
    }
}
