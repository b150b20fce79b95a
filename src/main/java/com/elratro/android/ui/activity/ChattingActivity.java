/*
 * A chat screen with one other user, whose profile arrives as JSON in the "user" intent extra,
 * while the signed-in user is parsed from the stored "userJson" preference. Once a user is stored,
 * the first page of the conversation is requested through the presenter and a Handler runnable
 * polls for new letters every two seconds. All callbacks append to mMessageList, the list behind
 * the adapter, and scroll to the newest row. Sending, by button or by the Enter key, posts token,
 * message and receiver, and a successful reply appends the returned letter. initView must run
 * before initListener, which relies on the views and mFromUser; onDestroy stops the polling.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Letter;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LetterResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.presenter.MessagePresenter;
import com.elratro.android.presenter.view.lMessageView;
import com.elratro.android.ui.adapter.ChatMessageAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.TipView;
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
 * Acts as the MessagePresenter's view, the refresh layout's delegate, the adapter's load-more
 * listener and the click handler for the back and send controls.
 */
public class ChattingActivity extends BaseActivity<MessagePresenter> implements lMessageView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private ImageView mIvBack;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvTitle;
    private FrameLayout mFlContent;
    private ListView mRvMessage;
    private EditText mEtMessage;
    private Button mBtnSend;
    private RotateAnimation mRotateAnimation;
    private ChatMessageAdapter mMesageAdapter;
    protected StateView mStateView;
    private boolean isHomeTabRefresh;
    private boolean isClickTabRefreshing;
    private NewsRecord mNewsRecord;
    private BGARefreshLayout mRefreshLayout;
    protected Activity mActivity;
    protected NoticeResponse mMessageResponse;

    private InputMethodManager mManager;
    private TipView mTipView;
    private Handler mHandler = new Handler();// 用于定时拉取新消息
    private UserEntity mFromUser;
    /**
     * Kept in a field so that onDestroy can remove the pending tick from mHandler.
     */
    private Runnable mRunnable;
    /**
     * Only ever appended to, so its order is arrival order, and its last element supplies the
     * last_id used when polling.
     */
    private List<Letter> mMessageList = new ArrayList<>();
    /**
     * 获取user实体
     */
    private String userJson = PreUtils.getString("userJson", "");
    private Gson mGson = new Gson();
    private UserEntity user;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_message_chat;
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
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        String mInfo = getIntent().getStringExtra("user");
        // The "user" extra must hold the partner as JSON, because mFromUser is dereferenced below
        // and in every request without a null check.
        mFromUser = mGson.fromJson(mInfo, new TypeToken<UserEntity>() {
        }.getType());
        // With no stored JSON the signed-in user stays null, and each later request leaves out the
        // token.
        if (!userJson.isEmpty()) {
            user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());
        }
        mActivity = this;
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mIvDetail = (ImageView) findViewById(R.id.iv_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mRvMessage = (ListView) findViewById(R.id.rv_messages);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mBtnSend = (Button) findViewById(R.id.btn_chat_message_send);
        mIvBack.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        // The header shows only the partner's nickname as title; the avatar and author views are
        // still filled but stay hidden.
        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvAuthor.setText(mFromUser.nickname);
        mTvTitle.setText(mFromUser.nickname);
        GlideApp.with(this).load(mFromUser.pic).into(mIvAvatar);
        // StateView is injected into the content frame so it can swap in the retry page
        // (page_net_error) or the content; tapping retry runs loadData again.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
        mManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The preference is read again here, so a login made after the field was set is seen.
        userJson = PreUtils.getString("userJson", "");
        user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        // With no stored user the login screen is started and none of the listeners, the adapter
        // or loading are set up, so no polling begins.
        if (userJson == null || userJson.isEmpty()) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mBtnSend.setOnClickListener(this);
            mMesageAdapter = new ChatMessageAdapter(this, mMessageList);
            mRvMessage.setAdapter(mMesageAdapter);
            mEtMessage.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Sends only on the key-down of Enter, so the matching key-up does not send a
                    // second time; returning false lets the event go on to the EditText's default
                    // handling.
                    if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (android.text.TextUtils.isEmpty(mEtMessage.getText())) {
                            ToastUtil.show(getApplicationContext(), R.string.empty_tips);
                        } else {
                            // The text is captured before the field is cleared, since setText("")
                            // below would otherwise empty it.
                            String content = mEtMessage.getText().toString();
                            mUserJson = PreUtils.getString("userJson", "");
                            mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                            }.getType());
                            Map<String, String> params = new HashMap<>();
                            mEtMessage.setText("");
                            if (!userJson.isEmpty()) {
                                params.put("token", user.token);
                            }
                            params.put("message", content);
                            params.put("receiver",String.valueOf(mFromUser.uid));
                            mPresenter.sendChattingActivity(params);
                        }

                    }
                    return false;
                }
            });
            loadData();
        }
    }

    /**
     * Requests page 0 of the conversation, then starts a polling loop that shares the same params
     * map, so token, sender_id and page stay in every poll.
     */
    protected void loadData() {
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        final Map<String, String> params = new HashMap<>();
        if (!userJson.isEmpty()) {
            params.put("token", user.token);
        }
        params.put("sender_id", String.valueOf(mFromUser.uid));
        params.put("page", "0");
        mPresenter.getChattingActivity(params);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Each tick sets last_id from the newest letter, for example "57" when the last of
                // three letters has id 57, and overwrites the previous value; with an empty list
                // no last_id is sent.
                if (mMessageList.size() > 0) {
                    Letter letter = mMessageList.get(mMessageList.size() - 1);
                    params.put("last_id", letter.id);
                }
                mPresenter.getChattingMessage(params);
                // 递归调用本runnable对象，实现每隔两秒执行一次任务
                mHandler.postDelayed(mRunnable, 2000);
            }
        };
        // The first poll is queued at once on the main thread; each run then queues the next one
        // 2000 ms later.
        mHandler.post(mRunnable);
    }


    @Override
    public void onGetNoticeCountSuccess(CommonResponse response) {
    }

    @Override
    public void onGetChattingMessageSuccess(LetterResponse response) {
        // Replies whose status s is not "200", or whose list is null, are dropped and the list is
        // left as it is.
        if (!response.s.equals("200") || response.d.list == null) {
            return;
        } else {
            mMessageList.addAll(response.d.list);
            mMesageAdapter.notifyDataSetChanged();
            mRvMessage.setSelection(mRvMessage.getBottom());
            // Selecting the last adapter index scrolls to the newest message: with 12 letters, row
            // 11.
            mRvMessage.setSelection(mMesageAdapter.getCount() - 1);
        }
    }

    @Override
    public void onSendChattingActivitySuccess(LetterResponse response) {
        // The input is cleared whatever the outcome; on status "200" only the first letter of the
        // returned list is added.
        mEtMessage.getText().clear();
        if (response.s.equals("200")) {
            mMessageList.add(response.d.list.get(0));
            mMesageAdapter.notifyDataSetChanged();
        }
        mRvMessage.setSelection(mRvMessage.getBottom());
        mRvMessage.setSelection(mMesageAdapter.getCount() - 1);
    }

    @Override
    public void onError() {
        // The retry page replaces the chat only when nothing has loaded yet; loaded messages stay
        // visible on later errors.
        if (ListUtils.isEmpty(mMessageList)) {
            mStateView.showRetry();
        }
        postRefreshCompletedEvent();
    }


    /**
     * 首页tab 点击刷新事件完成
     */
    private void postRefreshCompletedEvent() {
        // Posts TabRefreshCompletedEvent only while the flag is set and clears it, so one refresh
        // yields at most one event.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network the pull-to-refresh sends no request.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        if (!userJson.isEmpty()) {
            params.put("token", user.token);
            // Unlike loadData, pull-to-refresh also sends the signed-in uid.
            params.put("uid", String.valueOf(user.uid));
        }
        params.put("sender_id", String.valueOf(mFromUser.uid));
        params.put("page", "0");
        mPresenter.getChattingActivity(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout not to start its own load-more; paging goes
        // through onLoadMoreRequested instead.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Derives the next page from 20 letters a page: 45 letters give 45 / 20 = 2, sent as page
        // 3; an empty list sends page 1.
        int pageIndex = (mMessageList.size() / 20);
        final Map<String, String> params = new HashMap<>();
        if (!userJson.isEmpty()) {
            params.put("token", user.token);
            params.put("uid", String.valueOf(user.uid));
        }
        params.put("sender_id", String.valueOf(mFromUser.uid));
        params.put("page", String.valueOf(++pageIndex));
        mPresenter.getChattingActivity(params);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent detailCloseEvent) {

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so the sticky DetailCloseEvent is delivered only
        // while the screen is visible.
        registerEventBus(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(mActivity);
    }


    @Override
    public void onDestroy() {
        // Removes the pending poll before teardown, so the runnable does not keep calling the
        // presenter after the screen is gone.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_chat_message_send:
                // Empty input shows a toast and returns before any request is built.
                if (android.text.TextUtils.isEmpty(mEtMessage.getText())) {
                    ToastUtil.show(this, R.string.empty_tips);
                    return;
                }
                String content = mEtMessage.getText().toString();
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                Map<String, String> params = new HashMap<>();
                mEtMessage.setText("");
                // The token is added only when stored user JSON was present at the last read of
                // userJson.
                if (!userJson.isEmpty()) {
                    params.put("token", user.token);
                }
                params.put("message", content);
                params.put("receiver",String.valueOf(mFromUser.uid));
                mPresenter.sendChattingActivity(params);
                break;
        }
    }

    @Override
    public void onGetUserContactSuccess(UserContactResponse response) {

    }

    public void onGetChattingSuccess(LetterResponse response) {

    }

    @Override
    public void onGetChattingActivitySuccess(LetterResponse response) {
        // The content view is shown first, so a retry page left by an earlier error is replaced.
        mStateView.showContent();
        if (response.d.list != null) {
            mMessageList.addAll(response.d.list);
        }
        if(ListUtils.isEmpty(mMessageList)){
            // When both the list and the reply are empty, the method returns without notifying the
            // adapter or showing the no-more-data toast.
            if (ListUtils.isEmpty(response.d.list)) {//服务端返回空数据
                return;
            }
            mStateView.showContent();
        }
        // An empty reply on top of loaded messages is taken as the end of the history and shown as
        // a toast.
        if (ListUtils.isEmpty(response.d.list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_data_now));
        }
        mMesageAdapter.notifyDataSetChanged();
        mRvMessage.setSelection(mRvMessage.getBottom());
        mRvMessage.setSelection(mMesageAdapter.getCount() - 1);
    }
}
