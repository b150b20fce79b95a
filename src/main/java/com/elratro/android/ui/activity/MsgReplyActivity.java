/*
 * Shows one comment's reply thread. The parent Comment arrives as JSON in an intent extra; it
 * fills the title and a MsgReplyHeaderView, and its id and post_id key every reply request.
 * Requests go through NewsDetailPresenter, and results come back through the lNewsDetailView
 * callbacks, which either update mCommentList and CommentAdapter or switch the StateView over
 * mFlContent to its retry layout. Tapping a reply row stores its index in mItemPosition, so the
 * later delete and like callbacks know which row to change; the adapter position is that index
 * plus one because the header view sits at position 0. Paging uses 20 replies per page.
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
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.TemplateResponse;
import com.elratro.android.presenter.NewsDetailPresenter;
import com.elratro.android.presenter.view.lNewsDetailView;
import com.elratro.android.ui.adapter.CommentAdapter;
import com.elratro.android.ui.widget.MsgReplyHeaderView;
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

/**
 * @类名介绍: 评论详情回复 Activity
 */
public class MsgReplyActivity extends BaseActivity<NewsDetailPresenter>
        implements lNewsDetailView, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Intent extra key whose value must be a Comment serialized as JSON; initData parses it into
     * mComment.
     */
    public static final String COMMENT_DATA = "comment";
    /**
     * Set to this in onCreate; the dialogs, intents and popups below use it as their Context.
     */
    public Activity mActivity;

    /*content*/
    protected CommentResponse mCommentResponse;
    /**
     * Created in initView over mFlContent; it switches between the content, the retry page and the
     * empty page.
     */
    protected StateView         mStateView;
    FrameLayout                 mFlContent;

    /*tab*/
    ImageView mIvBack;
    TextView  mTvTabTitle;
    ImageView mIvDetail;

    TextView  mTvComment;
    ImageView mIvComment;

    /*data*/
    public  List<Comment> mCommentList = new ArrayList<>();
    /**
     * Parent comment whose replies are listed. Its id is sent as reply_pid and its post_id as
     * post_id in every load and post request.
     */
    public  Comment       mComment;
    /**
     * Index into mCommentList of the last tapped row. onDeleteCommentSuccess and
     * onPostCommentLikeSuccess read it, so it must still name the same row when those responses
     * arrive.
     */
    private int mItemPosition;

    /*view*/
    PowerfulRecyclerView mRvComment;
    /*ui*/
    protected MsgReplyHeaderView mHeaderView;
    /**
     * Built over mCommentList in initListener, with mHeaderView as its header. Because of the
     * header, list index i is shown at adapter position i + 1.
     */
    private   CommentAdapter     mCommentAdapter;
    /**
     * Set once a delete succeeds; postVideoEvent passes it on in the DetailCloseEvent.
     */
    private   boolean            isDeleteEvent      = false;
    public    Gson               mGson              = new Gson();
    /**
     * Last report reason index chosen in the report dialog. It starts at 0 and keeps its value
     * between dialogs, and it is sent as the reason.
     */
    private int mRpeortCheckItem;
    private ClipData          mClipData;
    private ClipboardManager  mClipboradManager;
    protected int    mPosition;
    protected String mChannelCode;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_comment_reply;
    }


    @Override
    protected NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter(this);
    }

    /**
     * Returns the frame that mStateView is injected into.
     */
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        //设置状态栏浅色模式
        Eyes.setStatusBarLightMode(MsgReplyActivity.this, UIUtils.getColor(R.color.white));
    }


    /**
     * Reloads the signed-in user from the stored "userJson" preference each time the screen
     * resumes, so a login done in LoginActivity is seen on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 获取用户 user
        String json = PreUtils.getString("userJson", "");
        if (json != null) {
            mUser = mGson.fromJson(json, new TypeToken<UserEntity>() {
            }.getType());
        } else {
            mUser = null;
        }
    }


    /**
     * Sets up the state pages and the top bar. The retry listener set here is replaced in
     * initListener by one that also clears the list.
     */
    @Override
    public void initView() {
        // 初始化 mStateView
        mStateView = StateView.inject(mFlContent);
        // 网络错误页面
        mStateView.setRetryResource(R.layout.page_net_error);
        // 无数据页面
        mStateView.setEmptyResource(R.layout.pager_not_data);
        // This version only reloads the first page and leaves rows already in the list.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCommentData();
            }
        });

        // TAB
        // 返回
        mIvBack = findViewById(R.id.iv_back);
        mIvDetail = findViewById(R.id.iv_detail);
        mTvComment = findViewById(R.id.tv_comment);
        mIvComment = findViewById(R.id.iv_comment);
        mIvBack.setOnClickListener(this);
        // The detail icon has no use on this screen, so it is hidden. Only back and the comment
        // box get click handlers.
        mIvDetail.setVisibility(View.GONE);
        mTvComment.setOnClickListener(this);
    }

    //解析数据
    @Override
    public void initData() {
        // If the extra is missing or is not valid Comment JSON, mComment is not usable, and every
        // request below depends on it.
        String data = getIntent().getStringExtra(COMMENT_DATA);
        mComment = mGson.fromJson(data, new TypeToken<Comment>() {
        }.getType());
        // Title reads "共N条回复" using the parent's reply_count, e.g. reply_count 7 gives "共7条回复".
        mTvTabTitle.setText("共" + mComment.reply_count + "条回复");
        mTvTabTitle.setVisibility(View.VISIBLE);
        loadCommentData();

    }

    /**
     * 加载评论数据
     */
    @Override
    public void loadCommentData() {
        // Always requests page "0". Results are appended to mCommentList in onGetCommentSuccess,
        // so callers that want a fresh list must clear it first, as the retry listener in
        // initListener does.
        Map<String, String> params = new HashMap<>();
        params.put("reply_pid", mComment.id);
        params.put("post_id", mComment.post_id);
        params.put("page", "0");
        mPresenter.getCommentReply(params);
    }


    /**
     * Wires the list: header, adapter, row click handling, load-more and retry. It reads mComment,
     * so mComment must already be parsed by the time this runs.
     */
    @Override
    public void initListener() {
        // The header shows the parent comment; setDetail fills it further down.
        mHeaderView = new MsgReplyHeaderView(this);
        mHeaderView.mComment = mComment;//将 comment 赋值
        // init comment adapter
        mCommentAdapter = new CommentAdapter(this, R.layout.item_comment, mCommentList);
        // 为 RV 设置 adapter
        mRvComment.setAdapter(mCommentAdapter);

        // One handler for taps on the avatar, the content text and the like count of any reply
        // row.
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // Rereads the user on every tap, so that a login or logout since onResume is taken
                // into account.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                // Without a user, every row action sends the user to login and stops there;
                // nothing is remembered about the tapped row.
                if (mUser == null) {
                    Context ctx = BaseActivity.getCurrentActivity();
                    Intent intent = new Intent(ctx, LoginActivity.class);

                    try {
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // 记录点击 position
                mItemPosition = position;
                // 通过 position 获取 Comment
                final Comment comment = mCommentList.get(position);
                // position here is the data index, which is why it indexes mCommentList directly.
                switch (view.getId()) {
                    case R.id.iv_avatar:
                        // Opens the reply author's home page, passing the author as JSON under
                        // "user".
                        Intent intent = new Intent(mActivity, UserHomeActivity.class);
                        intent.putExtra("user", mGson.toJson(comment.user));
                        startActivity(intent);
                        break;

                    case R.id.tv_content:

                        KLog.e("点击弹出：评论内容回复等");
                        // Menu options. "删除" is added only when the current user wrote this reply
                        // or is post_author of the parent comment. Both checks compare strings, so
                        // mUser.uid is turned into a String first.
                        String[] normal = {"回复", "举报", "复制"};
                        String[] my = {"回复", "删除", "举报", "复制"};
                        if ((comment.uid.equals(String.valueOf(mUser.uid))) || (mComment.post_author.equals(String.valueOf(mUser.uid)))) {
                            normal = my;
                        }
                        // The option text is matched by exact string below, so the labels here and
                        // the text.equals checks must stay identical.
                        new XPopup.Builder(BaseActivity.getCurrentActivity())
                                .asBottomList("", normal,
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                KLog.e("Click");
                                                // 回复过程
                                                if (text.equals("回复")) {
                                                    // Reply to a reply: the input allows 1 to 50
                                                    // characters of plain text. On submit the reply is
                                                    // posted under the same parent, with reply_id and
                                                    // reply_uid pointing at the tapped row.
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
                                                                public void onShow(DialogInterface dialogInterface) {
                                                                }
                                                            })
                                                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    switch (which) {
                                                                        case POSITIVE:
                                                                            String content = dialog.getInputEditText().getText().toString();
                                                                            // An empty input shows a toast and sends nothing.
                                                                            if (content.length() == 0) {
                                                                                ToastUtil.show(BaseActivity.getCurrentActivity(), R.string.post_comment_need_content);
                                                                                return;
                                                                            }
                                                                            /** 请求参数 */
                                                                            Map<String, String> params = new HashMap<>();
                                                                            params.put("post_id", mComment.post_id);
                                                                            params.put("reply_pid", mComment.id);
                                                                            params.put("reply_id", comment.id);
                                                                            params.put("reply_uid", comment.uid);
                                                                            params.put("content", content);
                                                                            // The token falls back to an empty string when mUser
                                                                            // is null.
                                                                            params.put("token", mUser != null ? mUser.token : "");
                                                                            mPresenter.addComment(params);
                                                                            break;

                                                                        case NEGATIVE:
                                                                            break;
                                                                        case NEUTRAL:
                                                                            break;
                                                                    }
                                                                }
                                                            })
                                                            .show();

                                                } else if (text.equals("删除")) {


                                                    // Delete asks for confirmation first. The request
                                                    // sends only the reply id and the token; the row is
                                                    // removed later in onDeleteCommentSuccess, using
                                                    // mItemPosition.
                                                    new MaterialDialog.Builder(mActivity)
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
                                                                            // put request
                                                                            Map<String, String> params = new HashMap<>();
                                                                            params.put("id", comment.id);
                                                                            params.put("token", mUser != null ? mUser.token : "");
                                                                            mPresenter.deleteComment(params);
                                                                            break;

                                                                        case NEGATIVE:
                                                                            break;
                                                                        case NEUTRAL:
                                                                            break;
                                                                    }
                                                                }
                                                            })
                                                            .show();

                                                } else if (text.equals("举报")) {
                                                    // Report dialog listing R.array.report with nothing
                                                    // preselected (-1). The chosen index is stored in
                                                    // mRpeortCheckItem, and submit sends it as the
                                                    // reason with type "comment".
                                                    new MaterialDialog.Builder(mActivity)
                                                            .title(R.string.post_report_title)
                                                            .content("")
                                                            .items(R.array.report)
                                                            .positiveText(R.string.btn_submit)
                                                            .negativeText(R.string.btn_cancel)
                                                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                                @Override
                                                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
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

                                                                            Map<String, String> params = new HashMap<>();
                                                                            params.put("id", comment.id);
                                                                            params.put("type", "comment");
                                                                            // If nothing was picked in this dialog, the value
                                                                            // left from an earlier pick, or 0, is sent.
                                                                            params.put("reason", String.valueOf(mRpeortCheckItem));
                                                                            params.put("token", mUser != null ? mUser.token : "");
                                                                            mPresenter.postReport(params);
                                                                            break;

                                                                        case NEGATIVE:
                                                                            break;
                                                                        case NEUTRAL:
                                                                            break;
                                                                    }
                                                                }
                                                            })
                                                            .show();
                                                } else if (text.equals("复制")) {
                                                    //获取剪贴板
                                                    mClipboradManager = (ClipboardManager) getSystemService(getCurrentActivity().CLIPBOARD_SERVICE);
                                                    // Puts the reply text on the system clipboard as
                                                    // plain text, then confirms with a toast.
                                                    mClipData = ClipData.newPlainText("Label", comment.content);
                                                    mClipboradManager.setPrimaryClip(mClipData);
                                                    ToastUtil.show(BaseActivity.getCurrentActivity(), "复制成功");
                                                }
                                            }
                                        })
                                .show();
                        break;
                    // The like toggles on the server. The row is updated in
                    // onPostCommentLikeSuccess according to the returned flag, not here.
                    case R.id.tv_like_count:
                        Map<String, String> params = new HashMap<>();
                        params.put("comment_id", comment.id);
                        params.put("token", mUser != null ? mUser.token : "");
                        mPresenter.commentLike(params);
                        break;
                }
            }
        });


        /** RV 设置 Header View */
        mCommentAdapter.addHeaderView(mHeaderView);
        // Enables paging: when the list nears its end the adapter calls onLoadMoreRequested on
        // this activity.
        mCommentAdapter.setEnableLoadMore(true);
        // Keeps the header visible when the empty view (pager_no_comment) is shown.
        mCommentAdapter.setHeaderAndEmpty(true);
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment);

        /** 填充HeaderView， 其中的 Layout 相应 */
        mHeaderView.setDetail(this.mComment);


        // Replaces the retry listener from initView. Clearing the list before reloading page 0
        // stops the rows from repeating after a retry.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                mCommentList.clear();
                mCommentAdapter.notifyDataSetChanged();
                loadCommentData();
            }
        });

    }

    /**
     * On status "200" the first reply in the response is inserted at list index 0, which is shown
     * at adapter position 1 below the header; the list then scrolls to the top. Any other status
     * only shows the server message.
     */
    @Override
    public void onPostCommentSuccess(CommentResponse data) {
        if (data.s.equals("200")) {
            ToastUtil.show(this, data.m);
            // 回复刷新
            Comment result = data.d.list.get(0);
            // Assumes the response list has at least one item; an empty list would throw here.
            mCommentAdapter.addData(0, result);
            // 刷新回复
            mCommentAdapter.notifyItemChanged(0 + 1);
            // 滚动到 recycler view 最顶部
            mRvComment.scrollToPosition(0);

        } else {
            ToastUtil.show(this, data.m);
        }
    }

    /**
     * Removes the row that was tapped when delete was chosen and records isDeleteEvent, which
     * postVideoEvent reports on close.
     */
    @Override
    public void onDeleteCommentSuccess(CommonResponse data) {
        if (data.s.equals("200")) {
            isDeleteEvent = true;
            ToastUtil.show(this, R.string.delete_success);
            mCommentAdapter.remove(mItemPosition);
            // +1 skips the header, e.g. the list item at index 2 is adapter position 3.
            mCommentAdapter.notifyItemChanged(mItemPosition + 1);
        } else {
            ToastUtil.show(this, data.m);
        }
    }

    /**
     * Applies the returned flag to the tapped row. flag > 0 means liked: liked becomes "1" and
     * star goes up by one. Otherwise liked becomes "0" and star goes down only if above 0, so it
     * never goes negative; at star 0 the liked change is still redrawn by notifyItemChanged.
     */
    @Override
    public void onPostCommentLikeSuccess(LikeResponse data) {
        if (data.s.equals("200")) {
            // 从适配器获取需要修改 Like 字段的 Comment
            Comment comment = mCommentAdapter.getItem(mItemPosition);

            // 根据返回的 flag 设置点赞状态和点赞数
            boolean getlike = Integer.valueOf(data.d.get("flag")) > 0;

            if (getlike) {
                comment.liked = "1";
                comment.star = comment.star + 1;
                mCommentAdapter.setData(mItemPosition, comment);
            } else {
                comment.liked = "0";
                if (comment.star > 0) {
                    comment.star = comment.star - 1;
                    mCommentAdapter.setData(mItemPosition, comment);
                }
            }


            mCommentAdapter.notifyItemChanged(mItemPosition + 1);
        } else {
            ToastUtil.show(this, data.m);
        }
    }

    /**
     * Handles both the first page and each load-more page: replies are appended to mCommentList,
     * not replacing it.
     */
    @Override
    public void onGetCommentSuccess(CommentResponse data) {
        mStateView.showContent();
        mCommentResponse = data;
        // An empty page ends paging and shows the no-comment view. On a later page this still ends
        // paging, and the existing rows are kept.
        if (data.d.list.size() == 0) {
            mIvComment.setMaxHeight(50);
            mCommentAdapter.loadMoreEnd();
            mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
            return;
        }

        // A full page of 20 lets paging continue, while fewer than 20 marks the end, e.g. 20
        // results call loadMoreComplete and 13 call loadMoreEnd.
        if (data.d.list.size() > 0) {
            // 将返回的 list 加入到 mCommentList 中
            mCommentList.addAll(data.d.list);
            // 通知 RV 适配器数据发生变化
            mCommentAdapter.notifyDataSetChanged();
        }
        // 无更多数据
        if (data.d.list.size() < 20) {
            mCommentAdapter.loadMoreEnd();
        } else {
            mCommentAdapter.loadMoreComplete();
        }
    }

    /**
     * The server message is shown whether or not the status is "200".
     */
    @Override
    public void onReportSuccess(CommonResponse data) {
        if (data.s.equals("200")) {
            ToastUtil.show(this, data.m);
        } else {
            ToastUtil.show(this, data.m);
        }
    }

    @Override
    public void onError() {
        // Any request error shows the retry layout, and its retry reloads the first page.
        mStateView.showRetry();
    }

    /**
     * 上拉加载更多
     * Loading More
     */
    @Override
    public void onLoadMoreRequested() {
        // The page comes from the rows already loaded at 20 per page, e.g. 20 rows give page 2 and
        // 45 rows give page 3 (integer division: 45/20 = 2, plus 1). Results come back through
        // onGetCommentSuccess.
        Map<String, String> params = new HashMap<>();
        // 通过 mCommentList 数据量进行计算 page
        int page = (mCommentList.size() / 20) + 1;
        params.put("reply_pid", mComment.id);
        params.put("post_id", mComment.post_id);
        params.put("page", String.valueOf(page));
        mPresenter.getCommentReply(params);
    }

    //离开当前页面
    protected void postVideoEvent(boolean isCallback) {
        // Posts a sticky DetailCloseEvent, so a subscriber that registers later still receives it,
        // carrying whether a reply was deleted here; then closes the screen.
        DetailCloseEvent event = new DetailCloseEvent();
        event.setDelEvent(isDeleteEvent);
        EventBus.getDefault().postSticky(event);
        finish();
    }

    /**
     * Handles the back icon and the comment box in the top bar.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // Calls removeDisposable on the presenter before closing.
                mPresenter.removeDisposable();
                //回退栈
                finish();
                break;
            case R.id.tv_comment:
                // mUserJson is assigned only in the row click handler shown above, so this check
                // reads whatever value that handler last stored.
                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                /** 回复 */

                new MaterialDialog.Builder(this)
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
                            public void onShow(DialogInterface dialogInterface) {
                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                switch (which) {
                                    // Replies to the parent comment itself: reply_uid is the
                                    // parent's uid and no reply_id is sent. The response goes
                                    // through onPostCommentSuccess like a reply to a row.
                                    case POSITIVE:
                                        String content = dialog.getInputEditText().getText().toString();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("post_id", mComment.post_id);
                                        params.put("reply_pid", mComment.id);
                                        params.put("reply_uid", mComment.uid);
                                        params.put("content", content);
                                        params.put("token", mUser != null ? mUser.token : "");
                                        mPresenter.addComment(params);
                                        break;
                                    case NEGATIVE:
                                        break;
                                    case NEUTRAL:
                                        break;
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * These lNewsDetailView callbacks are left empty. This activity only calls getCommentReply,
     * addComment, deleteComment, postReport and commentLike on the presenter.
     */
    @Override
    public void onGetNewsDetailSuccess(News data) {
        // no-op
    }

    @Override
    public void onPostDeleteSuccess(CommonResponse data) {
        // no-op
    }

    @Override
    public void onPostLikeSuccess(LikeResponse data) {
        // no-op
    }

    @Override
    public void onPostCollectSuccess(LikeResponse data) {
        // no-op
    }

    @Override
    public void onGetTemplateSuccess(TemplateResponse data) {
        // no-op
    }

    @Override
    public void onSetTemplateSuccess(CommonResponse data) {
        // no-op
    }
}
