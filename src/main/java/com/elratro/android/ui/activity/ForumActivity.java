/*
 * Shows one forum category: a horizontal strip of sub-forums in the header of a paged thread list,
 * with pull-to-refresh, load-more and a floating button for posting. initView reads the category
 * id and cached user, and initListener wires the adapters and then calls loadData. loadData asks
 * ForumPresenter for the forum list and page 0 of threads, and the replies come back through the
 * lForumView callbacks. The forum-list reply decides access: when allowed is not positive, the
 * list and its actions are hidden behind an access-code form, and a successful code submission
 * restores them and reloads. mThreadList grows by appended pages, is emptied before page 0, and
 * loses a row when a DetailCloseEvent reports a deleted thread. The activity listens on EventBus
 * only between onStart and onStop.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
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
import com.elratro.android.ui.adapter.ForumListAdapter;
import com.elratro.android.ui.adapter.ThreadListAdapter;
import com.elratro.android.utils.ListUtils;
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

public class ForumActivity extends BaseActivity<ForumPresenter> implements lForumView,
                                                                           BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener,
                                                                           BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Intent extra key for the category id. Its value is kept in mCategroyId and sent as cid with
     * every request, and as forum_fid or cid to the screens opened from here.
     */
    public static final String CATEGORY_ID = "category_id";

    private PowerfulRecyclerView mRvThread;
    private PowerfulRecyclerView mRvForum;
    private LinearLayout mLlUser;
    /**
     * Declared with the base adapter type. initListener creates a ThreadListAdapter over
     * mThreadList and gives it the header that holds the forum strip.
     */
    private BaseQuickAdapter mThreadAdapter;
    private BaseQuickAdapter mForumAdapter;
    /**
     * Sub-forums of this category, in the order shown in both the strip and the posting popup, so
     * a popup position indexes this list directly.
     */
    private List<Forum> mForumList = new ArrayList<>();
    private TextView mTvAuthor;
    private TextView mTvTitle;
    private ImageView mIvAvatar;
    private BGARefreshLayout mRefreshLayout;
    private TipView mTipView;
    private FrameLayout mFlContent;
    protected StateView mStateView;
    protected TextView mTvSearch;
    protected Activity mActivity;
    private RotateAnimation mRotateAnimation;
    private NewsRecord mNewsRecord;
    /**
     * isClickTabRefreshing is true only while a refresh started by a TabRefreshEvent is running;
     * postRefreshCompletedEvent reads it and clears it.
     */
    private boolean isClickTabRefreshing, isHomeTabRefresh;
    /**
     * Threads shown below the header. The activity changes this list and then notifies
     * mThreadAdapter, which was built from it.
     */
    private List<ForumThread> mThreadList = new ArrayList<>();
    /**
     * Cached user JSON, read when the activity is constructed. An empty value means no login, and
     * the floating button then opens LoginActivity.
     */
    private String userJson = PreUtils.getString("userJson", "");
    private Gson mGson = new Gson();
    /**
     * Parsed from userJson. It stays null when nobody is logged in, and requests are then sent
     * without a token.
     */
    private UserEntity mUser;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        // userJson is read again on each resume, so a login made elsewhere is picked up here and
        // mUser is rebuilt from the current string.
        super.onResume();

        userJson = PreUtils.getString("userJson", "");
        if (!userJson.isEmpty()) {
            mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());
        }
    }


    @Override
    protected ForumPresenter createPresenter() {
        return new ForumPresenter(this);
    }

    /**
     * Returns null until initView has assigned mFlContent.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_forum;
    }

    @Override
    public void initView() {
        super.initView();

        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));


        // Parses the user string read at construction; onResume parses it again later to pick up a
        // newer value.
        if (!userJson.isEmpty()) {
            mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());
        }


        mActivity      = this;
        String title   = getIntent().getStringExtra("tab_bar_title");
        // Without this extra mCategroyId is null, and every request then carries a null cid.
        mCategroyId = getIntent().getStringExtra(CATEGORY_ID);
        mLlUser        = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar      = (ImageView) findViewById(R.id.iv_avatar);
        mTvAuthor      = (TextView) findViewById(R.id.tv_author);
        mTvTitle       = (TextView) findViewById(R.id.tv_tab_title);
        mTipView       = (TipView) findViewById(R.id.tip_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mFlContent     = (FrameLayout) findViewById(R.id.fl_content);
        mRvThread = (PowerfulRecyclerView) findViewById(R.id.rv_thread);


        // The title bar shows the plain title text in place of an author avatar and name.
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);

        mTvTitle.setText(title);

        mRefreshLayout.setDelegate(this);
        mRvThread.setLayoutManager(new GridLayoutManager(this, 1));
        // The pull and release texts are blanked, so only the loading text appears while a refresh
        // runs.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the refresh layout watch mRvThread. Loading more is left to the adapter, because
        // onBGARefreshLayoutBeginLoadingMore returns false.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvThread);
    }

    @Override
    public void initListener() {
        super.initListener();

        // These fields are set by the view binder; if they have not been bound before this runs,
        // these calls throw NullPointerException.
        mIvBack.setOnClickListener(this);
        mIvMember.setOnClickListener(this);
        mIvThread.setOnClickListener(this);
        mBtnAccessForum.setOnClickListener(this);

        // The header holds the search box and the forum strip and sits above the threads, so it
        // scrolls with them.
        View headerView = View.inflate(this, R.layout.header_forum_view, null);

        mThreadAdapter = new ThreadListAdapter(this, mThreadList);

        mRvForum  = (PowerfulRecyclerView) headerView.findViewById(R.id.rv_forum);
        mTvSearch = (TextView) headerView.findViewById(R.id.tv_search);

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ThreadSearchActivity.class);
                // Passing the category id as forum_fid limits the search screen to this category.
                intent.putExtra("forum_fid", mCategroyId);
                startActivity(intent);
            }
        });

        mFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // userJson is refreshed in onResume, so after the user logs in and returns, the
                // button opens the popup instead.
                if (userJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {


                    int i = 0;
                    // Names are copied in list order, so the popup position chosen below is also
                    // the index into mForumList. If no forums are loaded, the popup has no
                    // entries.
                    final String[] lists = new String[mForumList.size()];
                    for (Forum forum1 : mForumList) {
                        lists[i] = forum1.name;
                        i++;
                    }

                    requestPermission();
                    //PopupWindow List
                    new XPopup.Builder(getCurrentActivity()).asBottomList("选择版块", lists, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {

                            KLog.e("Click");
                            Forum forum = mForumList.get(position);

                            // Starts a new text thread (Id 0, Type txt) in the chosen forum,
                            // passing the category id as forum_fid, with request code 192.
                            Intent intent = new Intent(getCurrentActivity(), NewThreadActivity.class);
                            intent.putExtra("forum_fid", mCategroyId);
                            intent.putExtra("forum_id", forum.id);
                            intent.putExtra("Id", "0");
                            intent.putExtra("Type", "txt");
                            startActivityForResult(intent, 192);
                        }
                    }).show();
                }


            }
        });


        // The state view covers mFlContent and switches between the content, the network error
        // page and the not-found page. Retrying runs loadData, which fetches both lists again.
        mStateView = StateView.inject(mFlContent);

        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();

            }
        });


        // The second layout manager replaces the grid one, so the forum strip scrolls
        // horizontally.
        mRvForum.setLayoutManager(new GridLayoutManager(this, 1));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvForum.setLayoutManager(linearLayoutManager);
        mForumAdapter = new ForumListAdapter(this, R.layout.item_forum_list, mForumList);
        mForumAdapter.setEnableLoadMore(true);
        mRvForum.setAdapter(mForumAdapter);

        // With this single header at adapter position 0, a thread at list index i sits at adapter
        // position i + 1; onDetailCloseEvent relies on that offset.
        mThreadAdapter.setHeaderView(headerView);
        mRvThread.setAdapter(mThreadAdapter);
        mThreadAdapter.setEnableLoadMore(true);
        // The adapter calls onLoadMoreRequested when mRvThread nears its end, until loadMoreEnd is
        // called.
        mThreadAdapter.setOnLoadMoreListener(this, mRvThread);
        mForumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                Forum forum = mForumList.get(position);

                // The forum is sent as JSON under forum, with its id repeated as a string under
                // Id.
                String mForumJson = mGson.toJson(forum);
                Intent intent   = new Intent(mActivity, ForumDetailActivity.class);
                intent.putExtra("forum", mForumJson);
                intent.putExtra("Id", String.valueOf(forum.id));
                startActivity(intent);
            }
        });


        mThreadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                ForumThread forumThread = mThreadList.get(position);

                String mForumThreadJson = mGson.toJson(forumThread);
                Intent intent           = new Intent(mActivity, ThreadDetailActivity.class);
                intent.putExtra("thread", mForumThreadJson);
                intent.putExtra("Id", String.valueOf(forumThread.id));
                startActivity(intent);
            }
        });


        // Runs only after the adapters and the state view exist, because the replies write into
        // them.
        loadData();
    }

    /**
     * Reloads both parts of the screen: the forum list and page 0 of threads. Each request carries
     * cid and, when the user is logged in, token.
     */
    protected void loadData() {
        getIntent();

        Map<String, String> forumListParams = new HashMap<String, String>();
        if (null != mUser) {
            forumListParams.put("token", mUser.token);
        }

        forumListParams.put("cid", mCategroyId);
        mPresenter.getForumList(forumListParams);


        Map<String, String> params = new HashMap<String, String>();

        if (null != mUser) {
            params.put("token", mUser.token);
        }

        // Empties the thread list before page 0 is requested, so the reply's append starts from
        // nothing; the adapter is notified only when that reply arrives.
        mThreadList.removeAll(mThreadList);
        params.put("page", "0");

        params.put("cid", mCategroyId);

        mPresenter.getThreadList(params);

    }

    @Override
    public void onAccessForumSuccess(CommonResponse response) {
        // The status is compared as a string. On 200 the server message is shown, the views hidden
        // by a denied forum list come back, and both lists reload.
        if (response.s.equals("200")) {
            ToastUtil.show(this, response.m);

            mRefreshLayout.setVisibility(View.VISIBLE);
            mIvThread.setVisibility(View.VISIBLE);
            mFloatButton.show();
            mIvMember.setVisibility(View.VISIBLE);
            mLlForumAccess.setVisibility(View.GONE);

            loadData();
        } else {
            ToastUtil.show(this, "未知错误");
        }
    }


    @Override
    public void onGetForumDetailSuccess(Forum forum) {

    }


    @Override
    public void onGetForumListSuccess(ForumListResponse response) {
        if (response.s.equals("200")) {


            // An allowed value above zero grants access to this category. Zero or less replaces
            // the list with the access-code form and hides the member, thread and posting actions.
            // A status other than 200 changes nothing, not even the refresh state.
            if (response.d.allowed > 0) {
                // Tries the posting tip first; the tip shows only until it has been hidden once.
                showPublish();
                mStateView.showContent();
                mRefreshLayout.endRefreshing();

                // Forums are replaced on each load, so the strip holds only the latest list.
                mForumList.clear();
                mForumList.addAll(response.d.list);

                mForumAdapter.notifyDataSetChanged();
            } else {
                mRefreshLayout.setVisibility(View.GONE);
                mIvThread.setVisibility(View.GONE);
                mIvMember.setVisibility(View.GONE);
                mLlForumAccess.setVisibility(View.VISIBLE);
                mFloatButton.hide();
            }


        }
    }


    @Override
    public void onGetUserThreadListuccess(ThreadListResponse response) {

    }

    @Override
    public void onGetThreadListSuccess(ThreadListResponse response) {

        // The list is appended to; a refresh's page 0 replaces it, other first loads rely on the
        // caller having cleared mThreadList first.
        mStateView.showContent();
        // Only a pull refresh or a tab refresh is in the REFRESHING state, so only its page 0
        // replaces the list; load-more pages keep the earlier rows.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mThreadList.clear();
        }
        mRefreshLayout.endRefreshing();
        // Runs before the list checks, so a tab refresh is reported complete even when the page is
        // empty.
        postRefreshCompletedEvent();
        mThreadList.addAll(response.d.list);

        if (ListUtils.isEmpty(mThreadList)) {
            // When the list is empty and this page is empty too, it shows the empty list and
            // returns early. No toast is shown and the load-more state is left as it was.
            if (ListUtils.isEmpty(response.d.list)){
                mThreadAdapter.notifyDataSetChanged();
                return;
            }
            mStateView.showContent();
        }

        // Reaching here with an empty page means earlier rows exist and the end was reached. The
        // toast and the loadMoreEnd below stop further load-more requests.
        if (ListUtils.isEmpty(response.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }

        mThreadAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(response.d.list)) {
            //不显示加载更多
            mThreadAdapter.loadMoreEnd();
        } else {
            //完成本次加载更多
            mThreadAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onGetForumGroupListSuccess(ForumGroupListResponse response) {

    }

    @Override
    public void onSearchThreadSuccess(ThreadListResponse response) {

    }

    @Override
    public void onGetForumGroupUserListSuccess(ForumGroupUserResponse response) {

    }

    @Override
    public void onError() {

        // Any failed request shows the tip view, ends a running refresh and marks the current
        // load-more as finished, so the adapter can ask again.
        mTipView.show();

        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }

        mThreadAdapter.loadMoreComplete();

        postRefreshCompletedEvent();
    }

    /**
     * Posts TabRefreshCompletedEvent only for a refresh started by onRefreshEvent, then clears the
     * flag, so each tab refresh is reported once.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }


    public void showPublish() {
        // An empty preference means the tip has never been hidden. onHide stores "1", and after
        // that this method returns without showing the tip.
        String tips_click_send_thread = PreUtils.getString("tips_click_send_thread", "");

        if (tips_click_send_thread.isEmpty()) {
            // The tooltip sits left of the floating button. It hides on a tap or by itself after
            // 2500 ms, and fades over 1500 ms.
            ViewTooltip
                    .on(mFloatButton)
                    .position(ViewTooltip.Position.LEFT)
                    .text(getResources().getString(R.string.tips_click_send))
                    .clickToHide(true)
                    .autoHide(true, 2500)
                    .color(R.color.color_505050)
                    .animation(new ViewTooltip.FadeTooltipAnimation(1500))
                    .onDisplay(new ViewTooltip.ListenerDisplay() {
                        @Override
                        public void onDisplay(View view) {

                        }
                    })
                    .onHide(new ViewTooltip.ListenerHide() {
                        @Override
                        public void onHide(View view) {
                            PreUtils.putString("tips_click_send_thread", "1");
                        }
                    })
                    .show();
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network the tip view is shown and the refresh ends at once, so the spinner
        // does not stay up, and no request is made.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }

        // A pull refresh reloads only page 0 of threads; the forum strip is not fetched again. The
        // list is cleared when the reply arrives, not here.
        Map<String, String> params = new HashMap<String, String>();

        if (null != mUser) {
            params.put("token", mUser.token);
        }
        params.put("page", "0");
        params.put("cid", mCategroyId);

        mPresenter.getThreadList(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines the refresh layout's own load-more; paging goes through
        // onLoadMoreRequested instead.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Pages of 20 counted from 0, rounded up: 40 threads send "2", 45 send "3" (past a short
        // last page, so it comes back empty).
        int page = (mThreadList.size() + 19) / 20;

        Map<String, String> params = new HashMap<String, String>();

        if (null != mUser) {
            params.put("token", mUser.token);
        }
        params.put("page", String.valueOf(page));
        params.put("cid", mCategroyId);
        mPresenter.getThreadList(params);


    }

    /**
     * Delivered only between onStart and onStop, while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        // A tab event is ignored while a refresh is already running. Otherwise the flag is set
        // before beginRefreshing so that the reply can post the completion event, and the list
        // scrolls to the top, where the refresh header appears.
        if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                mTipView.show();
                return;
            }
            isClickTabRefreshing = true;
            mRvThread.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }


    // Bound by ForumActivity$$ViewBinder
    Button              mBtnAccessForum;
    EditText            mEtAccessCode;
    FloatingActionButton mFloatButton;
    ImageView           mIvBack;
    ImageView           mIvMember;
    ImageView           mIvThread;
    LinearLayout        mLlForumAccess;
    RelativeLayout      mLlNoData;
    RelativeLayout      mRlForum;

    /**
     * Category id from the intent, set in initView and read by every request and every screen
     * launch.
     */
    private String mCategroyId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The member screen and the thread screen both receive the category id under cid.
            case R.id.iv_member: {
                Intent intent = new Intent(mActivity, ForumUserActivity.class);
                intent.putExtra("cid", mCategroyId);
                startActivity(intent);
                break;
            }
            case R.id.iv_thread: {
                Intent intent = new Intent(mActivity, UserThreadActivity.class);
                intent.putExtra("cid", mCategroyId);
                startActivity(intent);
                break;
            }
            case R.id.btn_access_forum:
                // An empty code is rejected with a toast before any request is made. Otherwise
                // token, cid and code go to accessForum, whose reply arrives in
                // onAccessForumSuccess.
                if (mEtAccessCode.getText().toString().length() == 0) {
                    ToastUtil.show(this, "请输入与邀请码");
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();

                if (null != mUser) {
                    params.put("token", mUser.token);
                }

                params.put("cid", mCategroyId);
                params.put("code", mEtAccessCode.getText().toString());

                mPresenter.accessForum(params);
                break;
        }
    }


    /**
     * Sticky, so a DetailCloseEvent posted while the activity was stopped is delivered when it
     * registers in onStart; it is then removed, so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        // Only the first row with a matching id is removed, and then the loop stops; if nothing
        // matches, the list stays as it is.
        if (event.getDelEvent()) {
            int i = 0;
            for (ForumThread forumThread : mThreadList) {
                if (forumThread.id.equals(event.getDelId())) {
                    mThreadAdapter.remove(i);
                    // After the removal, i + 1 refreshes the row that moved up into index i,
                    // because the header occupies adapter position 0.
                    mThreadAdapter.notifyItemChanged(i + 1);
                    break;
                }
                i++;
            }
        }

        // A refresh request reloads both lists, and loadData empties mThreadList first.
        if (event.getRefreshEvent()) {
            loadData();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the subscribers above run only between the two.
        registerEventBus(mActivity);


    }

    /**
     * In onStop we unregister ourselves from the EventBus. This stops the app
     * from receiving messages.
     */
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
