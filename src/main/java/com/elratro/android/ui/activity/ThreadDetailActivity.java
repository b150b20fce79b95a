/*
 * Shows one forum thread above its comment list and lets the viewer comment, reply, like, delete,
 * report or copy comments, and edit or delete a thread they wrote. The thread arrives as JSON in
 * the launching intent. initView parses it and calls loadData, and the presenter's answer reaches
 * onGetThreadDetailSuccess. The first comment page is requested only after the header reports that
 * its content has loaded. Comments live in mCommentList, which is shared with the adapter, while
 * mItemPosition records the last tapped row so that later presenter callbacks know which row to
 * update. Leaving the screen goes through postVideoEvent, which posts a sticky DetailCloseEvent
 * and finishes.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.ThreadComment;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.model.response.ThreadCommentResponse;
import com.elratro.android.presenter.ForumThreadPresenter;
import com.elratro.android.presenter.view.lForumThreadView;
import com.elratro.android.ui.adapter.ThreadCommentAdapter;
import com.elratro.android.ui.widget.ThreadDetailHeaderView;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, as the click handler for the top bar and the comment box, and as
 * the adapter's load-more listener.
 */
public class ThreadDetailActivity extends BaseActivity<ForumThreadPresenter> implements lForumThreadView, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Set to this instance in onCreate; the anonymous listeners and dialogs below use it as their
     * context.
     */
    public Activity mActivity;
    /**
     * Index of the reason last picked in the report dialog's single-choice list; each pick
     * overwrites it, and the report parameters read it as a string.
     */
    private int mRpeortCheckItem;
    private ThreadCommentAdapter mCommentAdapter;
    /**
     * Backing list handed to the comment adapter; pages of comments are appended here, and
     * positions from the child-click listener index into it.
     */
    public List<ThreadComment> mCommentList = new ArrayList<>();
    protected ThreadDetailHeaderView mHeaderView;
    protected StateView mStateView;
    public ForumThread mForumThread;
    private ClipData mClipData;
    private ClipboardManager mClipboradManager;
    /**
     * Copied from the "request_code" intent extra; when it equals "add", the close event asks its
     * receiver to refresh.
     */
    private String mRequestCode;
    /**
     * Row of the comment last tapped; the reply and delete callbacks update or remove this row
     * when the presenter answers, so it has to still point at the same comment by then.
     */
    private int mItemPosition;

    /**
     * Assigned by the generated view binder from the layout and set back to null by its unbind.
     */
    ImageView mIvBack;
    ImageView mIvDetail;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvComment;
    LinearLayout mLlThreadDetailToolBar;
    ImageView mIvComment;
    TextView mTvComment;
    TextView mTvCommentCount;



    @Override
    protected int provideContentViewId() {
        return R.layout.activity_thread_detail;
    }

    /**
     * The presenter receives this activity as its view, so every request result comes back through
     * the callback methods below.
     */
    @Override
    protected ForumThreadPresenter createPresenter() {
        return new ForumThreadPresenter(this);
    }



    /**
     * Keeps a reference to this instance for the inner listeners and switches the status bar to
     * light mode on white.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
    }


    /**
     * Rebuilds mUser from the "userJson" preference on each resume, so a login completed on
     * another screen is seen when the viewer returns; when mUserJson is null, mUser becomes null
     * without parsing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUser = mUserJson == null ? null : mGson.fromJson(
                PreUtils.getString("userJson", ""),
                new TypeToken<UserEntity>() {}.getType()
        );
    }

    /**
     * Reads the request code and thread from the intent, puts a state view over the content frame
     * for the error, empty and not-found pages, hooks the top-bar and comment-box clicks to
     * onClick, and starts the detail request.
     */
    @Override
    public void initView() {
        super.initView();

        getIntent();
        mRequestCode = getIntent().getStringExtra("request_code");
        // The "thread" extra holds a ForumThread as JSON. loadData and the other requests
        // dereference its id, so this extra is required.
        mForumThread = mGson.fromJson(getIntent().getStringExtra("thread"), new TypeToken<ForumThread>() {}.getType());
        //联网失败，是否加载失败的视图
        mStateView = StateView.inject(mFlContent);
        // On a network failure the retry page is shown, and its button reruns loadData. The empty
        // page set here is replaced by the not-found layout when the thread's state is negative.
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_data);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                //点击重试时触发的操作
                loadData();
            }
        });

        mIvBack.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);
        mTvComment.setOnClickListener(this);

        // Kept hidden until onGetThreadDetailSuccess finds that the logged-in user wrote the
        // thread.
        mIvDetail.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Creates the comment adapter over mCommentList and routes taps on comment sub-views through
     * one child-click listener. It then adds the thread header and load-more paging. The header
     * receives mForumThread here, so it depends on initView having parsed the thread first;
     * otherwise the header would get null.
     */
    @Override
    public void initListener() {
        super.initListener();
        mCommentAdapter = new ThreadCommentAdapter(this,R.layout.item_comment, mCommentList);
        mRvComment.setAdapter(mCommentAdapter);

        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // Re-reads the stored user on every tap. When that yields no user, the login
                // screen opens and the tap is dropped, so every case below can dereference mUser.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson == null ? null : mGson.fromJson(
                        mUserJson,
                        new TypeToken<UserEntity>() {}.getType()
                );
                if (mUser == null) {
                    Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                // Saved before any action starts so that onCommentSuccess and
                // onCommentDeleteSuccess can find this row when the presenter replies later.
                mItemPosition = position;
                ThreadComment comment = mCommentList.get(position);
                switch (view.getId()){

                    // Sends a like for this comment through the presenter with the comment id and
                    // the viewer's token.
                    case R.id.tv_like_count:

                        Map<String , String> params = new HashMap<>();
                        params.put("comment_id", comment.id);
                        params.put("token", mUser != null ? mUser.token : "");
                        mPresenter.commentLike(params);

                        break;
                    // Opens the commenter's profile and passes the comment's user object as JSON
                    // in the "user" extra.
                    case R.id.iv_avatar:
                        UserEntity user = comment.user;
                        String userJson = mGson.toJson(user);
                        Intent intent = new Intent(mActivity, UserHomeActivity.class);
                        intent.putExtra("user", userJson);
                        startActivity(intent);
                        break;

                    //点击评论内容弹出：回复、删除、举报、复制
                    case R.id.tv_content:

                        KLog.e("点击弹出：评论内容回复等");

                        String[] menuWithoutDelete = {"回复", "举报", "复制"};
                        String[] menu = {"回复", "删除", "举报", "复制"};
                        KLog.e(comment.uid+mUser.uid);
                        KLog.e(comment.uid.equals(mUser.uid));
                        // The delete entry appears only when the viewer wrote the comment or owns
                        // the thread. The viewer's uid is turned into a string before it is
                        // compared with the string uids. For example, a viewer with uid 7 sees
                        // delete on a comment whose uid is "7", or on any comment in a thread
                        // whose uid is "7".
                        menu = comment.uid.equals(String.valueOf(mUser.uid)) || mForumThread.uid.equals(String.valueOf(mUser.uid)) ? menu : menuWithoutDelete;
                        // The bottom list passes back the chosen label text, and the handler
                        // branches on that text, so these labels and the comparisons below must
                        // match exactly.
                        new XPopup.Builder(BaseActivity.getCurrentActivity())
                                .asBottomList("", menu, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String item) {
                                        KLog.e("Click");
                                        if (item.equals("回复")) {
                                            // Reply dialog, limited to 1 to 50 characters of
                                            // input. On submit, empty text gets a toast and
                                            // nothing is sent. Otherwise the reply carries this
                                            // comment's id as both reply_pid and reply_id and its
                                            // author as reply_uid, and the answer arrives in
                                            // onCommentSuccess.
                                            new MaterialDialog.Builder(BaseActivity.getCurrentActivity())
                                                    .title(R.string.post_comment_reply_title)
                                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                                    .inputRangeRes(1, 50, R.color.colorAccent)
                                                    .input(R.string.empty, R.string.empty, new MaterialDialog.InputCallback() {
                                                        @Override
                                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                                        }
                                                    })
                                                    .positiveText(R.string.btn_submit)
                                                    .negativeText(R.string.btn_cancel)
                                                    .showListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                        }
                                                    })
                                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            // Only the positive button sends anything; the
                                                            // negative button just closes the dialog.
                                                            if (which != DialogAction.NEUTRAL) {
                                                                if (which == DialogAction.POSITIVE) {
                                                                    String content = dialog.getInputEditText().getText().toString();
                                                                    if (content.length() == 0) {
                                                                        ToastUtil.show(BaseActivity.getCurrentActivity(), R.string.post_comment_need_content);
                                                                        return;
                                                                    }
                                                                    Map<String , String> params = new HashMap<>();
                                                                    params.put("thread_id", mForumThread.id);
                                                                    params.put("reply_pid", comment.id);
                                                                    params.put("reply_id", comment.id);
                                                                    params.put("reply_uid", comment.uid);
                                                                    params.put("content", content);
                                                                    params.put("token", mUser != null ? mUser.token : "");

                                                                    mPresenter.addComment(params);
                                                                } else {
                                                                    // cancel
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .show();
                                        } else if (item.equals("删除")) {
                                            // After confirmation, the comment id and token go to
                                            // commentDelete; onCommentDeleteSuccess then removes
                                            // the row saved in mItemPosition.
                                            new MaterialDialog.Builder(mActivity)
                                                    .content(R.string.post_comment_remove_tips)
                                                    .positiveText(R.string.btn_confirm)
                                                    .negativeText(R.string.btn_cancel)

                                                    .showListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                        }
                                                    })

                                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            if (which != DialogAction.NEUTRAL) {
                                                                if (which == DialogAction.POSITIVE) {

                                                                    Map<String , String> params = new HashMap<>();
                                                                    params.put("id", comment.id);//评论id
                                                                    params.put("token", mUser != null ? mUser.token : "");
                                                                    mPresenter.commentDelete(params);

                                                                } else {
                                                                    // cancel
                                                                }
                                                            }
                                                        }
                                                    })

                                                    .show();


                                        } else if (item.equals("举报")) {
                                            // The reasons come from the report array resource, and
                                            // -1 starts the dialog with nothing checked. Each pick
                                            // stores its index in mRpeortCheckItem, which the
                                            // submit branch then reads.
                                            new MaterialDialog.Builder(mActivity)
                                                    .title(R.string.post_report_title)
                                                    .content("")
                                                    .items(R.array.report)
                                                    .positiveText(R.string.btn_submit)
                                                    .negativeText(R.string.btn_cancel)
                                                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                        @Override
                                                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                            mRpeortCheckItem = which;
                                                            return false;
                                                        }
                                                    })

                                                    .showListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                        }
                                                    })

                                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            if (which != DialogAction.NEUTRAL) {
                                                                if (which == DialogAction.POSITIVE) {
                                                                    dialog.getSelectedIndices();

                                                                    // Report parameters: the comment id, the fixed type
                                                                    // "comment", the picked reason index as a string,
                                                                    // and the token, which is empty when no user is set.
                                                                    Map<String, String> params = new HashMap<>();
                                                                    params.put("id", comment.id);//评论id
                                                                    params.put("type", "comment");
                                                                    params.put("reason", String.valueOf(mRpeortCheckItem));
                                                                    params.put("token", mUser != null ? mUser.token : "");

                                                                } else {
                                                                    // cancel
                                                                }
                                                            }
                                                        }
                                                    })

                                                    .show();
                                        } else if (item.equals("复制")) {

                                            // Copies the comment text to the system clipboard as
                                            // plain text, then confirms with a toast.
                                            mClipboradManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            mClipData = ClipData.newPlainText("Label", comment.content);
                                            // 将ClipData内容放到系统剪贴板里。
                                            mClipboradManager.setPrimaryClip(mClipData);
                                            ToastUtil.show(BaseActivity.getCurrentActivity(), "复制成功");


                                        }
                                    }
                                })
                                .show();
                        break;
                    // All three reply areas open the reply screen for this comment and pass the
                    // comment as JSON in the "comment" extra.
                    case R.id.tv_reply_msg:
                        //点击回复区域，进入评论回复页
                        Intent intent1 = new Intent(mActivity, ThreadMsgReplyActivity.class);
                        intent1.putExtra("comment", new Gson().toJson(comment));
                        startActivity(intent1);
                        break;
                    case R.id.tv_reply_msg_two:
                        //点击回复区域，进入评论回复页
                        Intent intent2 = new Intent(mActivity, ThreadMsgReplyActivity.class);
                        intent2.putExtra("comment", new Gson().toJson(comment));
                        startActivity(intent2);
                        break;
                    case R.id.tv_reply_msg_more:
                        //点击回复区域，进入评论回复页
                        Intent intent3 = new Intent(mActivity, ThreadMsgReplyActivity.class);
                        intent3.putExtra("comment", new Gson().toJson(comment));
                        startActivity(intent3);
                        break;



                }
            }
        });
        // The header shows the thread itself above the comments. setHeaderAndEmpty(true) keeps it
        // on screen when the no-comment view replaces the list, and each load-more request calls
        // onLoadMoreRequested.
        mHeaderView = new ThreadDetailHeaderView(this);
        mHeaderView.mForumThread = mForumThread;
        mCommentAdapter.addHeaderView(mHeaderView);
        mCommentAdapter.setEnableLoadMore(true);
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment);
        mCommentAdapter.setHeaderAndEmpty(true);

    }


    /**
     * 获取内容
     */
    public void loadData() {

        // Requests the thread by id with the viewer's token, or an empty token when nobody is
        // logged in; the state view's retry button calls this method again.
        Map<String , String> params = new HashMap<>();
        params.put("id", mForumThread.id);

        params.put("token", mUser != null ? mUser.token : "");
        mPresenter.getThreadDetail(params);
    }

    /**
     * Passes the detail to the header and does the rest once the header's content has finished
     * loading. It shows the content, reveals the owner menu and its tooltip when the viewer wrote
     * the thread, and then either shows the not-found page or requests the first comments. The
     * count label is set straight away, before the header finishes.
     */
    @Override
    public void onGetThreadDetailSuccess(final ForumThread detail) {

        mHeaderView.setDetail(detail, new ThreadDetailHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                mStateView.showContent();
                if (mUser != null) {
                    if (detail.uid.equals(String.valueOf(mUser.uid))) {
                        mIvDetail.setVisibility(View.VISIBLE);
                        showShareSettingView();
                    }
                }
                // A negative state swaps the empty page for the not-found layout and hides the
                // owner menu and the bottom toolbar, so no edit or comment can be started;
                // comments are not requested in that case.
                if (detail.state < 0 ) {
                    mStateView.setEmptyResource(R.layout.pager_not_found);
                    mStateView.showEmpty();
                    mIvDetail.setVisibility(View.GONE);
                    mLlThreadDetailToolBar.setVisibility(View.GONE);
                } else {
                    loadCommentData();
                }
            }
        });
        // Gives the header the base activity's mActivities reference.
        mHeaderView.mActivities = mActivities;
        // msg_count is a string that Integer.valueOf must be able to parse, or it throws. For
        // example, "12" shows the label reading 12, while "0" leaves the label in its previous
        // state.
        if (Integer.valueOf(detail.msg_count) > 0) {
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(detail.msg_count);
        }

    }

    /**
     * An empty page ends paging and puts the no-comment view under the header, then returns. A
     * non-empty page is appended to mCommentList, the adapter redraws, and loadMoreComplete lets
     * the next scroll to the bottom request another page.
     */
    @Override
    public void onGetCommentSuccess(ThreadCommentResponse response) {

        if (response.d.list.size() == 0) {

            mIvComment.setMaxHeight(50);
            mCommentAdapter.loadMoreEnd();
            mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
            return;

        } else if (response.d.list.size() > 0) {

            // Results are appended rather than replacing what is there, so the list grows one page
            // per response; for example, two full pages give 40 entries.
            mCommentList.addAll(response.d.list);
            mCommentAdapter.notifyDataSetChanged();

        }

        if(response.d.list.size() > 0){
            mCommentAdapter.loadMoreComplete();
        }else{
            mCommentAdapter.loadMoreEnd();
        }

    }

    @Override
    public void onGetCommentReplySuccess(ThreadCommentResponse response) {



    }

    /**
     * 请求评论
     */
    @Override
    public void loadCommentData() {
        // Requests page 0 for this thread and is used for the first load after the header is
        // ready; later pages come from onLoadMoreRequested.
        Map<String, String> params = new HashMap<>();
        params.put("thread_id", mForumThread.id);
        params.put("page", String.valueOf(0));
        mPresenter.getComment(params);
    }

    /**
     * 成功发送评论
     * @param response
     */
    @Override
    public void onCommentSuccess(ThreadCommentResponse response) {
        // On status "200" the count label shows the server's total_number, and the first returned
        // comment is placed in the list. Any other status only shows the server message.
        if (response.s.equals("200")) {
            ToastUtil.show(this, response.m);
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(String.valueOf(response.d.total_number));
            ThreadComment comment = response.d.list.get(0);
            // A reply_pid above zero marks a reply. It goes to the front of the reply list of the
            // comment at mItemPosition. For example, reply_count 3 becomes 4; when the reply list
            // is empty the count is set to 1, whatever it held before.
            if (Integer.valueOf(comment.reply_pid) > 0) {
                ThreadComment oldComment = mCommentList.get(mItemPosition);
                int size = oldComment.reply_count;
                if (oldComment.reply_list.size() == 0) {
                    oldComment.setReplyCount(1);
                    oldComment.reply_list.add(0, comment);
                } else {
                    oldComment.setReplyCount(size + 1);
                    oldComment.reply_list.add(0, comment);
                }
                mCommentAdapter.setData(mItemPosition, oldComment);
                int position = mItemPosition;
                // A saved position of 0 is raised to 1 before notifying; any other value is used
                // as it is. For example, 0 redraws adapter position 1, and 4 redraws position 4.
                mCommentAdapter.notifyItemChanged(position > 0 ? position : 1);
            } else {

                // Any other comment is inserted at index 0 of the adapter's data, and the same
                // raise-0-to-1 mapping chooses the row to redraw.
                mCommentAdapter.addData(0, comment);
                int position = mItemPosition;
                mCommentAdapter.notifyItemChanged(position > 0 ? position : 1);

            }
        } else {
            ToastUtil.show(this, response.m);
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onCommentLikeSuccess(LikeResponse response) {

    }

    @Override
    public void onThreadLikeSuccess(LikeResponse likeResponse) {

    }

    @Override
    public void onSendThreadSuccess(ObjectResponse objectResponse) {

    }

    /**
     * comment 成功删除数据
     * @param response
     */
    @Override
    public void onCommentDeleteSuccess(CommonResponse response) {
        // On "200" a toast confirms, the comment at mItemPosition is removed through the adapter,
        // and the redraw uses the same raise-0-to-1 mapping; otherwise the server message is
        // shown.
        if (response.s.equals("200")) {
            ToastUtil.show(this, R.string.delete_success);
            mCommentAdapter.remove(mItemPosition);
            int position = mItemPosition;
            mCommentAdapter.notifyItemChanged(position > 0 ? position : 1);

        } else {
            ToastUtil.show(this, response.m);
        }
    }

    @Override
    public void onThreadDeleteSuccess(CommonResponse response) {
        // isDeleteEvent is set before postVideoEvent runs, because that method reads it to put the
        // thread id and delete flag on the close event before finishing.
        if (response.s.equals("200")) {
            ToastUtil.show(this, R.string.delete_success);
            isDeleteEvent = true;
            postVideoEvent(false);
        } else {
            ToastUtil.show(this, response.m);
        }
    }

    /**
     * Switches between the thread and its comments when the comment icon is tapped. If only
     * adapter position 0, the header, is visible, it jumps to position 1; otherwise it returns to
     * the top. For example, first 0 and last 0 scroll to 1, while first 0 and last 3 scroll to 0.
     * Nothing happens unless the layout manager is a LinearLayoutManager.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_comment_icon:
                RecyclerView.LayoutManager manager = mRvComment.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                    int last = linearLayoutManager.findLastVisibleItemPosition();
                    if (first == 0&& last == 0) {
                        mRvComment.scrollToPosition(1);
                    } else {
                        mRvComment.scrollToPosition(0);
                    }
                }
                break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Uses the same presenter call as loadCommentData, so the next page also arrives in
        // onGetCommentSuccess and is appended there.
        Map<String, String> params = new HashMap<>();
        // Assumes 20 comments per page. With 20 loaded, page 1 is requested; with 35 loaded, page
        // 2 is requested, so a partial page is never asked for again.
        Integer page = (mCommentList.size() - 1) / 20;
        // With an empty list, (0 - 1) / 20 truncates toward zero in Java and gives 0, so page 1 is
        // requested in that case as well.
        page = page + 1;
        params.put("thread_id", mForumThread.id);
        params.put("page", String.valueOf(page));

        mPresenter.getComment(params);
    }

    /**
     * Builds the DetailCloseEvent for its receivers. With state true and an active player, it
     * carries the current playback position. A deleted thread adds its id, and an "add" request
     * code asks for a refresh. The event is posted sticky, so a subscriber that registers later
     * still gets it, and then the activity finishes.
     */
    protected void postVideoEvent(boolean state) {
        DetailCloseEvent event = new DetailCloseEvent();
        if (state && JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null) {
            event.setProgress(JZMediaManager.instance().getCurrentPosition());
        }
        if (isDeleteEvent) {
            event.setDelId(mForumThread.id);
        }
        if (mRequestCode != null && mRequestCode.equals("add")) {
            event.setRefreshEvent(true);
        }
        event.setDelEvent(isDeleteEvent);
        EventBus.getDefault().postSticky(event);
        finish();
    }
      /**
       * Set to true only by a successful thread delete; postVideoEvent copies it into the close
       * event.
       */
      private boolean isDeleteEvent = false;// 是否删除事件
    /**
     * Handles the top bar and the comment box. Back leaves through postVideoEvent, the owner menu
     * offers edit and delete, and the comment box opens an input dialog or the login screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                postVideoEvent(false);
                finish();
                break;
            case R.id.iv_detail:

                // The labels end with a space, and the select handler compares against these exact
                // strings, so both places must change together.
                String[] attachStr = {"编辑 ", "删除 "};
                int[] attachRes = {R.mipmap.top_more_edit, R.mipmap.top_more_delete};

                new XPopup.Builder(this)
                        .atView(findViewById(R.id.iv_detail))
                        .asAttachList(attachStr, attachRes,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        if (text.equals("编辑 ")) {
                                            String threadJson = mGson.toJson(mForumThread);
                                            Intent intent = new Intent(mActivity, NewThreadActivity.class);
                                            intent.putExtra("thread", threadJson);
                                            intent.putExtra("Id", mForumThread.id);
                                            intent.putExtra("forum_fid", mForumThread.forum_fid);
                                            intent.putExtra("forum_id", mForumThread.forum_id);

                                            // Opens the thread editor with the thread JSON, its id
                                            // and both forum ids as extras, using request code
                                            // 192.
                                            startActivityForResult(intent, 192);
                                        } else if (text.equals("删除 ")) {
                                            // After confirmation, the thread id and token go to
                                            // threadDelete, and the answer comes back in
                                            // onThreadDeleteSuccess.
                                            new MaterialDialog.Builder(mActivity)
                                                    .content(R.string.post_remove_tips)
                                                    .positiveText(R.string.btn_confirm)
                                                    .negativeText(R.string.btn_cancel)

                                                    .showListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                        }
                                                    })

                                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            if (which != DialogAction.NEUTRAL) {
                                                                if (which == DialogAction.POSITIVE) {

                                                                    Map<String, String> params = new HashMap<>();
                                                                    params.put("id", mForumThread.id);
                                                                    params.put("token", mUser != null ? mUser.token : "");
                                                                    mPresenter.threadDelete(params);



                                                                } else {
                                                                    // cancel
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }

                                })
                        .show();
                break;

            case R.id.tv_comment:
                //底部输入Dialog
                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                // Dialog for a top-level comment, limited to 1 to 50 characters of input. On
                // submit it sends only the thread id, the text and the token, with no reply
                // fields, and the result lands in onCommentSuccess.
                new MaterialDialog.Builder(this)
                        .title(R.string.post_comment_title)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(1, 50, R.color.colorAccent)
                        .input(R.string.empty, R.string.empty, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveText(R.string.btn_submit)
                        .negativeText(R.string.btn_cancel)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which != DialogAction.NEUTRAL) {
                                    if (which == DialogAction.POSITIVE) {
                                        String content = dialog.getInputEditText().getText().toString();
                                        Map<String , String> params = new HashMap<>();
                                        params.put("thread_id", mForumThread.id);
                                        params.put("content", content);

                                        params.put("token", mUser != null ? mUser.token : "");
                                        mPresenter.addComment(params);

                                    } else {
                                        // cancel
                                    }
                                }
                            }
                        })
                        .show();

                break;

        }
    }

    /**
     * With sticky = true, EventBus delivers on registration an event that was already posted
     * sticky, and the handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        event.getDelEvent();
    }

    /**
     * Back is routed through postVideoEvent so that the close event is posted before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        postVideoEvent(false);
        finish();
    }

    /**
     * Shows a one-time tooltip to the left of the owner menu icon. It appears only while the
     * "tips_click_thread_share_and_edit" preference is empty and stores "1" there when it hides,
     * so later visits skip it. It disappears on tap or after 2500 ms and fades with a 1500 ms
     * animation.
     */
    private void showShareSettingView() {
        String tipsTop = PreUtils.getString("tips_click_thread_share_and_edit", "");
        if (tipsTop.isEmpty()) {
            //编辑 卡片 说明
            ViewTooltip
                    .on(mIvDetail)
                    .position(ViewTooltip.Position.LEFT)
                    .text(getResources().getString(R.string.tips_click_share_and_edit))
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
                            PreUtils.putString("tips_click_thread_share_and_edit", "1");
                        }
                    })
                    .show();
        }
    }
}
