/*
 * Searches threads in one forum category and shows the results in a list that supports
 * pull-to-refresh and paging. initView first checks for a logged-in user, then wires the search
 * field, the button, the Enter key and the list callbacks. Every search path builds the same
 * token, page, cid and keyword map and hands it to ForumPresenter.searchThread, whose result comes
 * back through onSearchThreadSuccess or onError. mThreadList holds the rows the adapter shows: a
 * fresh search empties it first, pull-to-refresh replaces it, and load-more appends the next
 * 20-item page. EventBus events, received between onStart and onStop, can start a refresh or
 * remove a deleted thread from the list.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.listener.TextInputWatcher;
import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.event.DetailCloseEvent;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreadSearchActivity extends BaseActivity<ForumPresenter> implements lForumView, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener {

	protected Activity mActivity;
	ImageView mIvBack;
	EditText mEtSearch;
	 Button mBtnSearch;
	TipView mTipView;
	private BGARefreshLayout mRefreshLayout;
	FrameLayout mFlContent;
	private PowerfulRecyclerView mRvThread;
	private PowerfulRecyclerView mRvForum;
	private ImageView mIvAvatar;
	private TextView mTvTitle;
	private TextView mTvAuthor;
	private LinearLayout mLlUser;

	protected StateView mStateView;
	/**
	 * Read from the forum_fid extra in initView and sent as cid with every search; it is null when
	 * the extra is absent.
	 */
	private String mCategroyId;
	private List<Forum> mForumList = new ArrayList<>();
	/**
	 * Rows shown by the thread adapter, which was built from this list. Item clicks and deletions
	 * index into it by adapter position.
	 */
	private List<ForumThread> mThreadList = new ArrayList<>();
	private BaseQuickAdapter mForumAdapter;
	private BaseQuickAdapter mThreadAdapter;
	private int nowPage;
	private InputMethodManager manager;
	private boolean isKeywordNull = true;

	@Override
	protected int provideContentViewId() {
		return R.layout.activity_thread_search;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that the anonymous listeners and the EventBus registration can refer to this
		// activity.
		mActivity = this;

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected ForumPresenter createPresenter() {
		return new ForumPresenter(this);
	}

	public View getStateViewRoot() {
		return mFlContent;
	}

	@Override
	public void initView() {

		KLog.i("initView");
		Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

		// With no logged-in user, the login screen opens and setup stops here, so none of the
		// views, listeners or the state view below get initialised.
		if(mUser == null) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			try {
				startActivity(loginIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		Intent intent = getIntent();
		mCategroyId = intent.getStringExtra("forum_fid");

		manager = (InputMethodManager) UIUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		mIvBack.setOnClickListener(this);

		// The refresh layout is not bound by the generated binder, so it is looked up here. The
		// other two lookups repeat what the binder already set.
		mTipView = (TipView) findViewById(R.id.tip_view);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
		mFlContent = (FrameLayout) findViewById(R.id.fl_content);

		// 状态页
		mStateView = StateView.inject(mFlContent);
		mStateView.setRetryResource(R.layout.page_net_error);
		mStateView.setEmptyResource(R.layout.pager_not_found);
		// Retry on the network-error page runs the page-0 search again with the current keyword.
		mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				loadData();
			}
		});

		// 下拉刷新
		mRefreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, false);
		refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
		refreshViewHolder.setPullDownRefreshText("");
		refreshViewHolder.setReleaseRefreshText("");
		refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_loading)); // 正在刷新
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);


		mRvThread = (PowerfulRecyclerView) findViewById(R.id.rv_thread);
		// Paging is still done by the adapter's load-more, because
		// onBGARefreshLayoutBeginLoadingMore returns false.
		mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvThread);


		// A span count of 1 makes the grid a single-column list.
		mRvThread.setLayoutManager(new GridLayoutManager(this, 1));
		mThreadAdapter = new ThreadListAdapter(this, mThreadList);
		mRvThread.setAdapter(mThreadAdapter);

		mThreadAdapter.setEnableLoadMore(true);
		// Load-more requests from this list arrive in onLoadMoreRequested, which asks for the page
		// after the items already loaded.
		mThreadAdapter.setOnLoadMoreListener(this, mRvThread);

		//帖子点击
		mThreadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
			// 点击跳转帖子详情
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				KLog.e(" Log Click");
				// The detail screen receives the whole thread as JSON plus its id as a separate
				// string extra.
				ForumThread thread = mThreadList.get(position);
				String threadJson = mGson.toJson(thread);
				Intent intent = new Intent(mActivity, ThreadDetailActivity.class);
				intent.putExtra("thread", threadJson);
				intent.putExtra("Id", String.valueOf(thread.id));
				startActivity(intent);
			}
		});

		// 按下回车键时隐藏输入法并开始搜索
		mEtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN makes one key press start one search, not one for down and
				// one for up. Returning false leaves the event to the field's default handling.
				// Unlike the button, this path runs even when the field is empty.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow( mEtSearch.getApplicationWindowToken(),0);
					}
					mFlContent.setVisibility(View.VISIBLE);
					ToastUtil.show(UIUtils.getContext(), R.string.explore_searching);
					// Emptying the list before loadData makes the page-0 result the whole list,
					// because onSearchThreadSuccess appends unless a pull-to-refresh is in
					// progress.
					mThreadList.removeAll(mThreadList);
					loadData();
				}
				return false;
			}
		});

		// 搜索按钮
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With an empty field, a prompt is shown and no request is sent.
				if (mEtSearch.getText().toString().isEmpty()) {
					ToastUtil.show(getCurrentActivity(), "请输入与关键词");
					return;
				}

				if (manager.isActive()) {
					manager.hideSoftInputFromWindow( mEtSearch.getApplicationWindowToken(),0);
				}
				mFlContent.setVisibility(View.VISIBLE);
				ToastUtil.show(UIUtils.getContext(), R.string.explore_searching);
				mThreadList.removeAll(mThreadList);
				loadData();

			}
		});

		mEtSearch.addTextChangedListener(new TextInputWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				isKeywordNull = TextUtils.isEmpty(mEtSearch.getText());
			}
		});

	}

	@Override
	public void initData() {
		KLog.i("initThreadSearchData");
	}

	@Override
	public void initListener() {
		KLog.i("initListener");
	}

	/**
	 * Builds the first-page request from the field's current text. The token is added only for a
	 * logged-in user, and cid may be null.
	 */
	protected void loadData() {

		Intent intent = getIntent();
		Map<String,String> params = new HashMap<>();

		if (mUser != null) {
			params.put("token", mUser.token);
		}

		params.put("page", "0");
		params.put("cid", mCategroyId);
		params.put("keyword", mEtSearch.getText().toString());
		mPresenter.searchThread(params);
	}
	
	@Override
	public void onGetForumGroupListSuccess(ForumGroupListResponse response) {

	}

	@Override
	public void onGetForumListSuccess(ForumListResponse response) {

		mStateView.showContent();
		mRefreshLayout.endRefreshing();
		mForumList.addAll(response.d.list);
		mForumAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSearchThreadSuccess(ThreadListResponse response) {

		mStateView.showContent();
		// The clear has to run before endRefreshing, which changes the status. Only a
		// pull-to-refresh in progress makes page 0 replace the list.
		if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
			mThreadList.clear();
		}
		mRefreshLayout.endRefreshing();

		// Results are appended. A refresh's page 0 replaces the list; callers that start a fresh
		// search clear it beforehand, while load-more relies on the append.
		mThreadList.addAll(response.d.list);
		// The empty page appears only when no results are held at all, for example a first search
		// with no hits. An empty later page keeps the existing rows.
		if (ListUtils.isEmpty(mThreadList)) {
			mStateView.showEmpty();
		}

		if (ListUtils.isEmpty(response.d.list)) {
			UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
		}
		mThreadAdapter.notifyDataSetChanged();
		// An empty page ends load-more, so no more pages are requested. A non-empty page re-arms
		// it; after a 20-item first page, the next request asks for page 1.
		if (ListUtils.isEmpty(response.d.list)) {
			mThreadAdapter.loadMoreEnd();
		} else {
			mThreadAdapter.loadMoreComplete();
		}


	}

	@Override
	public void onGetThreadListSuccess(ThreadListResponse forumPageAjax) {

	}

	@Override
	public void onGetForumDetailSuccess(Forum forum) {

	}

	@Override
	public void onAccessForumSuccess(CommonResponse response) {

	}

	@Override
	public void onGetUserThreadListuccess(ThreadListResponse response) {

	}

	@Override
	public void onGetForumGroupUserListSuccess(ForumGroupUserResponse response) {

	}

	@Override
	public void onError() {
		mTipView.show();
		// Stops the refresh spinner and releases the load-more footer, so either gesture can be
		// tried again after a failure.
		if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
			mRefreshLayout.endRefreshing();
		}
		mThreadAdapter.loadMoreComplete();
		postRefreshCompletedEvent();
	}

	private void postRefreshCompletedEvent() {
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

		// When offline, the tip is shown and the spinner stops at once, and no request is sent.
		if(!NetWorkUtils.isNetworkAvailable(this)) {
			mTipView.show();
			if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
				mRefreshLayout.endRefreshing();
			}
			return;
		}

		// Pull-to-refresh refetches page 0 with the text now in the field; its success replaces
		// the current results.
		Map<String,String> params = new HashMap<>();

		if (mUser != null) {
			params.put("token", mUser.token);
		}

		params.put("page", "0");
		params.put("cid", mCategroyId);
		params.put("keyword", mEtSearch.getText().toString());
		mPresenter.searchThread(params);

	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

		// Returning false tells the refresh layout not to load more on its own; paging goes
		// through the adapter's onLoadMoreRequested instead.
		return false;

	}

	@Override
	public void onLoadMoreRequested() {
		// Treats 20 items as one page, counted from 0. With 40 items page 2 is requested; with 25
		// items (a short last page), page 2 is requested and comes back empty.
		int page = (mThreadList.size() + 19) / 20;

		// Same parameters as loadData except for the computed page number.
		Map<String,String> params = new HashMap<>();

		if (mUser != null) {
			params.put("token", mUser.token);
		}

		params.put("page", String.valueOf(page));
		params.put("cid", mCategroyId);
		params.put("keyword", mEtSearch.getText().toString());
		mPresenter.searchThread(params);


	}

	// 接收Eventbus 发送的刷新事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshEvent(TabRefreshEvent event) {
		// Ignored while a refresh is already running. Otherwise the list scrolls to the top and
		// beginRefreshing leads to onBGARefreshLayoutBeginRefreshing, which sends the page-0
		// search.
		if (mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
			if(!NetWorkUtils.isNetworkAvailable(this)) {
				mTipView.show();
				return;
			}
			mRvThread.scrollToPosition(0);
			mRefreshLayout.beginRefreshing();
		}
	}

	// 接收详情关闭的 Eventbus 事件
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onDetailCloseEvent(DetailCloseEvent event) {
		// Because the subscription is sticky, a deletion posted while this screen was stopped
		// still arrives when onStart registers again.
		if (event.getDelEvent() == true) {
			//    获取移除事件
			//    获取delId
			//    在列表中比较id，获取相应id的position
			//    updateAdapter
			int keyIndex = 0;
			// keyIndex follows the loop, so it is the adapter position of the first thread whose
			// id matches. Only that thread is removed, and the loop then stops.
			for(ForumThread thread : mThreadList){
				if (thread.id.equals(event.getDelId())) {
					mThreadAdapter.remove(keyIndex);
					mThreadAdapter.notifyItemChanged(keyIndex + 1 );
					break;
				}
				keyIndex +=1;
			}

		} else {
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means events are handled only while the
		// screen is started.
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

		switch (view.getId()) {

			// Only the back icon uses this listener, and it closes the search screen.
			case R.id.iv_back:
				finish();
				break;

			default:
				break;
		}

	}

}
