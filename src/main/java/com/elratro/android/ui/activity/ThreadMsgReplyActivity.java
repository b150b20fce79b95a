/*
 * Shows one forum comment as a header with the replies to it listed below, and offers reply,
 * delete, report, copy, like and profile actions on each reply. The parent comment arrives as JSON
 * under COMMENT_DATA and is parsed in initData. loadCommentData and onLoadMoreRequested then ask
 * the ForumThreadPresenter for pages of replies keyed by that comment, and
 * onGetCommentReplySuccess appends each page to mCommentList, which backs ThreadCommentAdapter.
 * Taps on a row build request maps carrying the stored user's token and hand them to the
 * presenter, and onCommentSuccess and onCommentDeleteSuccess patch the list in place. initListener
 * reads mComment, so initData must have parsed it first.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Comment;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.model.entity.ThreadComment;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.model.response.ThreadCommentResponse;
import com.elratro.android.presenter.ForumThreadPresenter;
import com.elratro.android.presenter.view.lForumThreadView;
import com.elratro.android.ui.adapter.ThreadCommentAdapter;
import com.elratro.android.ui.widget.ThreadMsgReplyHeaderView;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own presenter view, click listener and load-more listener, so a single instance
 * handles requests, taps and their results.
 */
public class ThreadMsgReplyActivity extends BaseActivity<ForumThreadPresenter> implements
        View.OnClickListener,
        lForumThreadView,  BaseQuickAdapter.RequestLoadMoreListener
{

    ImageView mIvBack;
    ImageView mIvDetail;
    ImageView mIvComment;
    TextView mTvTabTitle;
    TextView mTvComment;
    PowerfulRecyclerView mRvComment;

    /**
     * Overlays the retry and empty layouts on mFlContent; it is created in initView and is null
     * before then.
     */
    protected StateView mStateView;

    /*评论组件：  列表，头部 ，适配器*/
    private ThreadCommentAdapter mCommentAdapter;
    protected ThreadMsgReplyHeaderView mHeaderView;
    /**
     * Handed to the adapter when the adapter is built. The load and retry paths change this list
     * directly and then notify the adapter.
     */
    public List<ThreadComment> mCommentList = new ArrayList<>();

    /**
     * Parent comment parsed from the COMMENT_DATA extra. Its id and thread_id key every reply-page
     * request and every new reply sent from this screen.
     */
    public ThreadComment mComment;

    public Gson mGson = new Gson();
    protected int mPosition;
    protected String mChannelCode;

    FrameLayout mFlContent;

    /**
     * Returns the container that initView wraps with the StateView.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }


    /**
     * Intent extra key; callers must put a ThreadComment serialised as JSON under it, because
     * initData parses it with Gson.
     */
    public static final String COMMENT_DATA = "comment";// 页面传入数据的key

    @Override
    protected ForumThreadPresenter createPresenter() {
        // The presenter gets this activity as its lForumThreadView, so request outcomes come back
        // through the callbacks further down.
        return new ForumThreadPresenter(this);
    }

    public   ForumThread mForumThread;
    public Activity mActivity;
    /**
     * Index of the last tapped row in the report reasons list, written by the report dialog's
     * selection callback.
     */
    private int mRpeortCheckItem;

    private ClipboardManager mClipboradManager;
    private ClipData mClipData;

    @Override
    protected int provideContentViewId() {
        // The binder requires this layout's fl_content, tv_tab_title and rv_comment views.
        return R.layout.activity_comment_reply;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous dialog callbacks below can build MaterialDialogs on this activity.
        mActivity = this;
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored user on every resume, so a login finished in LoginActivity, which
        // several taps here open, takes effect once the user comes back.
        String userJson = PreUtils.getString("userJson" , "");
        mUser = userJson != null? mGson.fromJson(userJson,new TypeToken<UserEntity>(){}.getType()):null;
    }

    @Override
    public void initView() {
        // The StateView is layered onto fl_content, so the binder must already have filled
        // mFlContent when this runs.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_data);
        // Temporary retry handler; initListener replaces it with one that clears the list before
        // reloading.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCommentData();
            }
        });
        /*实例化view*/
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // Views the binder does not cover are looked up here by id.
        mIvDetail = (ImageView) findViewById(R.id.iv_detail);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mIvComment = (ImageView) findViewById(R.id.iv_comment);


        mIvBack.setOnClickListener(this);

        // The detail button is hidden, so only back and the comment box are wired to this
        // activity's onClick.
        mIvDetail.setVisibility(View.GONE);

        mTvComment.setOnClickListener(this);
    }

    /*初始化基础数据*/
    @Override
    public void initData() {
        Intent intent = getIntent();
        // The parent comment comes only from the intent. mComment must be non-null before the
        // title, loadCommentData and initListener read its fields.
        String json = intent.getStringExtra(COMMENT_DATA);
        mComment = mGson.fromJson(json, new TypeToken<ThreadComment>() {
        }.getType());

        // The tab title is built from the parent's reply_count; for example, a count of 12 gives a
        // title announcing 12 replies in total.
        mTvTabTitle.setText("共" + mComment.reply_count + "条回复");
        mTvTabTitle.setVisibility(View.VISIBLE);
        loadCommentData();
    }

    @Override
    public void loadCommentData() {
        // Always asks for page 0. Later pages go through onLoadMoreRequested, which works the page
        // number out from the list size.
        Map<String, String> map = new HashMap<>();
        map.put("reply_pid", mComment.id);
        map.put("thread_id", mComment.thread_id);
        map.put("page" ,"0");
        mPresenter.getCommentReply(map);
    }


    /*初始化监听事件*/
    @Override
    public void initListener() {
        // The header shows the parent comment above the replies; both its mComment field and
        // setDetail take the comment parsed in initData.
        mHeaderView = new ThreadMsgReplyHeaderView(this);
        mHeaderView.mComment = mComment;

        // Rows use item_comment and read directly from mCommentList.
        mCommentAdapter = new ThreadCommentAdapter(this, R.layout.item_comment, mCommentList);
        mRvComment.setAdapter(mCommentAdapter);
        // One handler serves every clickable child in a row and switches on the tapped view's id.
        // position is used as an index into mCommentList.
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // The stored user is re-read on every tap, so the options shown below follow the
                // latest login state.
                mUserJson = PreUtils.getString("userJson" ,"");
                mUser = mUserJson != null? mGson.fromJson(mUserJson,new TypeToken<UserEntity>(){}.getType()):null;
                // Index of the last tapped row; a confirmed delete records its own reply separately.
                mItemPosition = position;
                // Declared final so the dialog callbacks below, which fire later, act on the reply
                // from this row.
                final ThreadComment comment = mCommentList.get(position);
                switch (view.getId()) {
                    case R.id.tv_content:  // 弹出：评论内容回复等
                        KLog.e("点击弹出：评论内容回复等");
                        String[] items;

                        // Without a stored user, a tap on the content opens the login screen and
                        // no menu appears.
                        if(mUser == null) {
                            Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // Every signed-in user gets reply, report and copy. Delete is added when
                        // the user's uid, as a string, equals the tapped reply's uid or the parent
                        // comment's post_author; for example, a user with uid 7 sees delete on a
                        // reply whose uid is "7".
                        items = new String[]{"回复" , "举报", "复制"};
                        if(comment.uid.equals(String.valueOf(mUser.uid)) || mComment.post_author.equals(String.valueOf(mUser.uid))) {
                            items = new String[]{"回复" ,"删除", "举报", "复制"};
                        }

                        new XPopup.Builder(getCurrentActivity())
                                .asBottomList("", items,
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                KLog.e("Click");

                                                //  =========  回复  =========
                                                if(text.equals("回复")) {
                                                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getCurrentActivity())
                                                            .title(R.string.post_comment_reply_title)
                                                            .inputType(InputType.TYPE_CLASS_TEXT)
                                                            .inputRangeRes(1, 50, R.color.colorAccent)
                                                            .input(R.string.empty, R.string.empty, new MaterialDialog.InputCallback() {
                                                                @Override
                                                                public void onInput(MaterialDialog dialog, CharSequence input) {

                                                                }
                                                            }).positiveText(R.string.btn_submit)
                                                            .negativeText(R.string.btn_cancel)
                                                            .showListener(new DialogInterface.OnShowListener() {
                                                                @Override
                                                                public void onShow(DialogInterface dialogInterface) {
                                                                }
                                                            })
                                                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    switch (which) {
                                                                        case POSITIVE:
                                                                            String content = dialog.getInputEditText().getText().toString();
                                                                            // An empty submission only shows a toast and sends
                                                                            // nothing.
                                                                            if (content.length() == 0) {
                                                                                ToastUtil.show(getCurrentActivity(), R.string.post_comment_need_content);
                                                                                return;
                                                                            }
                                                                            // reply_pid stays the parent comment's id, while
                                                                            // reply_id and reply_uid name the tapped reply.
                                                                            // onCommentSuccess puts what comes back at the top
                                                                            // of the list.
                                                                            Map<String, String> map = new HashMap<String, String>();
                                                                            map.put("thread_id" , mComment.thread_id);
                                                                            map.put("reply_pid", mComment.id);
                                                                            map.put("reply_id" , comment.id);
                                                                            map.put("reply_uid", comment.uid);
                                                                            map.put("content", content);
                                                                            map.put("token", mUser != null ? mUser.token : "");
                                                                            mPresenter.addComment(map);
                                                                            break;
                                                                        case NEUTRAL:
                                                                            break;
                                                                        case NEGATIVE:
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                    builder.show();
                                                } else if (text.equals("删除")) { //  =========  删除回复  =========
                                                    // This dialog only asks for confirmation; nothing is
                                                    // sent unless the positive button is pressed.
                                                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity)
                                                            .content(R.string.post_remove_tips)
                                                            .positiveText(R.string.btn_confirm)
                                                            .negativeText(R.string.btn_cancel)
                                                            .showListener(new DialogInterface.OnShowListener() {
                                                                @Override
                                                                public void onShow(DialogInterface dialogInterface) {
                                                                }
                                                            })
                                                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    switch (which) {
                                                                        case POSITIVE:
                                                                            Map<String, String> map = new HashMap<String, String>();
                                                                            map.put("id", comment.id);
                                                                            map.put("token", mUser != null ? mUser.token : "");
                                                                            // The reply is remembered before the request so
                                                                            // onCommentDeleteSuccess can still find it, whatever
                                                                            // row is tapped in the meantime.
                                                                            mDeleteComment = comment;
                                                                            mPresenter.commentDelete(map);
                                                                            break;
                                                                        case NEUTRAL:
                                                                            break;
                                                                        case NEGATIVE:
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                    builder.show();
                                                }
                                                else if (text.equals("举报")) {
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
                                                                public void onShow(DialogInterface dialogInterface) {
                                                                }
                                                            })
                                                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    switch (which) {
                                                                        case POSITIVE:
                                                                            dialog.getSelectedIndices();
                                                                            Map<String, String> map = new HashMap<String, String>();
                                                                            map.put("id", comment.id);
                                                                            map.put("type", "comment");
                                                                            // The reason is put in as the index within the
                                                                            // report array, as text; for example, the third row
                                                                            // gives "2".
                                                                            map.put("reason" , String.valueOf(mRpeortCheckItem));
                                                                            map.put("token", mUser != null ? mUser.token : "");
                                                                            break;
                                                                        case NEUTRAL:
                                                                            break;
                                                                        case NEGATIVE:
                                                                            break;
                                                                    }
                                                                }
                                                            }).show();
                                                }
                                                else if(text.equals("复制")) {
                                                    // Copies the tapped reply's content to the clipboard
                                                    // as plain text under a fixed label, then confirms
                                                    // with a toast.
                                                    mClipboradManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    mClipData = ClipData.newPlainText("Label", comment.content);
                                                    mClipboradManager.setPrimaryClip(mClipData);
                                                    ToastUtil.show(getCurrentActivity(), "复制成功");
                                                }
                                            }
                                        }).show();
                        break;
                    case R.id.iv_avatar:
                        // The tapped reply's user is passed to UserHomeActivity as JSON under the
                        // user extra.
                        Intent userIntent = new Intent(mActivity, UserHomeActivity.class);
                        userIntent.putExtra("user" , mGson.toJson(comment.user));
                        startActivity(userIntent);
                        break;
                    case R.id.tv_like_count:
                        // Liking also needs a stored user; without one, the login screen opens
                        // instead.
                        if(mUser == null) {
                            Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        // The like request carries only the reply's id and the token.
                        map.put("comment_id" , comment.id);
                        map.put("token", mUser != null ? mUser.token : "");
                        mPresenter.commentLike(map);
                        break;
                }
            }
        });
        // With setHeaderAndEmpty(true), the header stays visible next to the empty layout that is
        // set when a page has no replies.
        mCommentAdapter.addHeaderView(mHeaderView);
        mCommentAdapter.setEnableLoadMore(true);  // 启动加载更多
        mCommentAdapter.setHeaderAndEmpty(true);
        // Load-more fires when rv_comment is scrolled to the end and calls onLoadMoreRequested.
        mCommentAdapter.setOnLoadMoreListener(this,mRvComment);

        mHeaderView.setDetail(mComment);

        // Replaces the retry handler from initView. A successful load appends rather than
        // replaces, so the list is cleared before page 0 is asked for again; otherwise the old
        // rows would appear twice.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                mCommentList.clear();
                mCommentAdapter.notifyDataSetChanged();
                loadCommentData();
            }
        });


    }

    @Override
    public void onGetThreadDetailSuccess(ForumThread thread) {

    }

    @Override
    public void onGetCommentReplySuccess(ThreadCommentResponse response) {
        // Any successful page first hides the retry overlay that onError may have shown.
        mStateView.showContent();
        // A page with no replies, whether first or later, ends load-more and sets pager_no_comment
        // as the empty view.
        if (response.d.list.size() == 0) {//没有评论
            mIvComment.setMaxHeight(50);
            mCommentAdapter.loadMoreEnd();
            mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
            return;
        } else if (response.d.list.size() > 0) {// 有评论
            // Pages are appended, so any reload from page 0 must clear mCommentList first, as the
            // retry handler does.
            mCommentList.addAll(response.d.list);
            mCommentAdapter.notifyDataSetChanged();

        }
        // A filled page re-arms load-more, so the next scroll to the end asks for the following
        // page.
        if(response.d.list.size() >0){
            mCommentAdapter.loadMoreComplete();
        }else{
            mCommentAdapter.loadMoreEnd();
        }
    }

    private int mItemPosition;
    private ThreadComment mDeleteComment;

    @Override
    public void onCommentSuccess(ThreadCommentResponse response) {
        // The returned reply is inserted only when s is "200"; m is shown in a toast in both
        // cases.
        if (response.s.equals("200")) {
            ToastUtil.show(this, response.m);
            // The first entry of the returned list is taken as the new reply and placed at data
            // index 0, the top of the list.
            ThreadComment comment = response.d.list.get(0);
            mCommentAdapter.addData(0, comment);
            // Adapter position 1 is that new top row, one past the header.
            mCommentAdapter.notifyItemChanged(1);
            // Scrolls back to the top so the new reply is in view.
            mRvComment.scrollToPosition(0);
        } else {
            ToastUtil.show(this, response.m);
        }
    }


    @Override
    public void onCommentLikeSuccess(LikeResponse response) {
    }

    @Override
    public void onCommentDeleteSuccess(CommonResponse response) {
        // On "200", the remembered reply is looked up in mCommentList. indexOf finds it because it
        // is the same object taken from the list when the row was tapped. For example, a reply at
        // list index 2 is removed at index 2, and adapter position 3 is refreshed.
        if(response.s.equals("200")) {
            ToastUtil.show(this, R.string.delete_success);
            // Removes the reply whose delete was confirmed, then refreshes the adapter position
            // after it, which is offset by the header.
            int index = mCommentList.indexOf(mDeleteComment);
            mCommentAdapter.remove(index);
            mCommentAdapter.notifyItemChanged(index + 1);
        } else {
            ToastUtil.show(this, response.m);
        }
    }
    @Override
    public void onError() {
        // Every failure shows the retry state; its retry reloads the first page.
        mStateView.showRetry();
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the same reply_pid and thread_id as loadCommentData. With 0 rows loaded the formula
        // below gives page 0, and a partly filled page rounds up, so 21 rows give page 2.
        Map<String, String> map = new HashMap<>();
        // The page number assumes 20 replies per page, counted from 0: 20 loaded gives page 1,
        // 40 loaded gives page 2.
        int page = (mCommentList.size() + 19) / 20;
        map.put("reply_pid", mComment.id);
        map.put("thread_id", mComment.thread_id);
        map.put("page" ,String.valueOf(page));
        mPresenter.getCommentReply(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                mPresenter.removeDisposable();
                finish();
                break;

            case R.id.tv_comment:
                // Replying to the parent comment needs a stored user JSON; when it is empty, the
                // login screen opens and no dialog is shown.
                if(mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ThreadMsgReplyActivity.this)
                        .title(R.string.post_comment_reply_title)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(1, 50, R.color.colorAccent)
                        .input(R.string.empty, R.string.empty, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                            }
                        }).positiveText(R.string.btn_submit)
                        .negativeText(R.string.btn_cancel)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                switch (which) {
                                    case POSITIVE:
                                        String content = dialog.getInputEditText().getText().toString();

                                        // Unlike a reply to a row, this request has no reply_id,
                                        // and reply_uid is the parent comment's own uid.
                                        Map<String, String> map = new HashMap() ;
                                        map.put("thread_id", mComment.thread_id);
                                        map.put("reply_pid", mComment.id);
                                        map.put("reply_uid", mComment.uid);
                                        map.put("content", content);
                                        map.put("token", mUser != null ? mUser.token : "");
                                        mPresenter.addComment(map);
                                        break;
                                    case NEUTRAL:
                                        break;
                                    case NEGATIVE:
                                        break;
                                }
                            }
                        });
                builder.show();
                break;

        }
    }

    /**
     * Like onGetThreadDetailSuccess and onCommentLikeSuccess, these lForumThreadView callbacks are
     * left empty on this screen.
     */
    @Override
    public void onGetCommentSuccess(ThreadCommentResponse response) {
    }

    @Override
    public void onSendThreadSuccess(ObjectResponse response) {
    }

    @Override
    public void onThreadDeleteSuccess(CommonResponse response) {
    }

    @Override
    public void onThreadLikeSuccess(LikeResponse response) {
    }


}
