/*
 * Base screen for a post's detail page. A subclass supplies the layout; this class parses the post
 * passed as JSON in the launching intent and asks NewsDetailPresenter for the detail, the template
 * list and, 3000 ms later, the first comment page. One header view, chosen from the post's type
 * and media flags, sits above a paged comment list. Taps on the toolbar, the overflow menu and
 * comment rows check for a stored user, then open other screens or call the presenter, whose
 * success callbacks update the list, icons and toasts; mItemPosition carries the tapped comment
 * from click to callback. Leaving posts a sticky DetailCloseEvent with position, comment count,
 * delete flag and optional video progress, then finishes.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Comment;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Template;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.TemplateResponse;
import com.elratro.android.presenter.NewsDetailPresenter;
import com.elratro.android.presenter.view.lNewsDetailView;
import com.elratro.android.ui.adapter.CommentAdapter;
import com.elratro.android.ui.adapter.TemplateAdapter;
import com.elratro.android.ui.widget.NewsDetailHeaderView;
import com.elratro.android.ui.widget.StatusHeaderView;
import com.elratro.android.ui.widget.StatusPostHeaderView;
import com.elratro.android.ui.widget.StatusTextHeaderView;
import com.elratro.android.ui.widget.StatusVideoHeaderView;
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
 * Serves as the presenter's view, as the click listener for the bar views registered in initView,
 * and as the comment adapter's load-more listener.
 */
public abstract class NewsDetailBaseActivity extends BaseActivity<NewsDetailPresenter> implements lNewsDetailView, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Intent extra keys: initData reads CHANNEL_CODE, POSITION, DETAIL_URL, GROUP_ID, ITEM_ID and
     * NEWS_DATA, the last of which holds the whole post as JSON.
     */
    public static final String NEWS_DATA = "news";
    public static final String DETAIL_URL = "detailUrl";
    public static final String GROUP_ID = "groupId";
    public static final String ITEM_ID = "itemId";
    public static final String CHANNEL_CODE = "channelCode";
    public static final String VIDEO_URL = "videoUrl";
    public static final String PROGRESS = "progress";
    public static final String POSITION = "position";
    /**
     * Request code shared by the three editor launches behind the overflow menu's edit option.
     */
    private static final int REQUEST_CODE_EDIT = 192;

    /**
     * Injected over mFlContent in initView; onError switches it to the retry layout, and its retry
     * button reloads the comments.
     */
    protected StateView mStateView;

    /**
     * Set by the generated ViewBinder together with mLlNewsDetailToolBar, mRvComment and
     * mTvCommentCount; the other views are looked up in initView or onGetTemplateSuccess.
     */
    FrameLayout mFlContent;

    ImageView mIvBack;

    ImageView mIvDetail;

    LinearLayout mLlUser;

    ImageView mIvAvatar;

    TextView mTvAuthor;

    TextView mTvComment;

    ImageView mIvComment;

    ImageView mIvCollect;

    ImageView mIvCollected;

    ImageView mIvLike;

    ImageView mIvLiked;

    ImageView mIvSnsShare;

    LinearLayout mLlNewsDetailToolBar;

    PowerfulRecyclerView mRvComment;

    /**
     * Made visible and set to the returned total only in onPostCommentSuccess.
     */
    TextView mTvCommentCount;

    /**
     * Set only when the copy option of a comment's menu is picked.
     */
    private ClipboardManager mClipboradManager;
    private ClipData mClipData;

    /**
     * Horizontal template picker, looked up and filled only for article posts in
     * onGetTemplateSuccess.
     */
    protected PowerfulRecyclerView mRvTemplate;

    //Header
    protected NewsDetailHeaderView mHeaderView;
    /**
     * initHeadView creates exactly one of mHeaderView and these four status headers and leaves the
     * others null, which is why every use of mHeaderView in this class first checks that post_type
     * is post.
     */
    protected StatusHeaderView mHeaderStatusView;
    protected StatusTextHeaderView mHeaderStatusTextView;
    protected StatusVideoHeaderView mHeaderStatusVideoView;
    protected StatusPostHeaderView mHeaderStatusPostView;

    /**
     * Returned unchanged in the DetailCloseEvent built by postVideoEvent.
     */
    protected String mChannelCode;
    protected int mPosition;

    private String mDetalUrl;
    private String mGroupId;
    private String mItemId;
    /**
     * Index into mCommentList of the last comment row tapped. The reply, delete and comment-like
     * callbacks use it to find the row to update, so it must still point at that row when the
     * response arrives.
     */
    private int mItemPosition;
    /**
     * Reason index picked in the post report dialog; mRpeortCheckItem plays the same role for the
     * comment report dialog. Both start at 0 and keep their last value when no item is picked.
     */
    private int mCheckItem;
    private int mRpeortCheckItem;
    private String objectId;
    private String objectType;
    private CommentAdapter mCommentAdapter;
    /**
     * Refers to this activity; used as the context inside anonymous listeners and for event-bus
     * registration.
     */
    public Activity mActivity;

    /**
     * Comments loaded so far. Load-more derives the next page from its size, and comment-row
     * clicks look rows up in it by position.
     */
    public List<Comment> mCommentList = new ArrayList<>();
    /**
     * Replaced by the server's list in onGetTemplateSuccess; template clicks then flip each
     * entry's used flag in place.
     */
    public List<Template> mTemplateList = new ArrayList<>();

    /**
     * The post parsed from the NEWS_DATA extra. initData must set it before initListener,
     * initHeadView or any click handler runs, because all of them dereference it.
     */
    public News mNews;
    /**
     * Last comment page received; postVideoEvent reports its total_number and leaves the count
     * unset while this is still null.
     */
    protected CommentResponse mCommentResponse;
    /**
     * Turned on once the post delete succeeds, so the close event carries the delete flag.
     */
    private boolean isDeleteEvent = false;

    /**
     * Runs the delayed first comment load scheduled in initData.
     */
    private Handler handler = new Handler();
    private TemplateAdapter mTemplateAdapter;
    /**
     * Template id chosen for the article. 0 means none, and the confirm button refuses to save 0.
     */
    private int mSelectedTemplate = 0;

    Button mBtnConfirm;
    ImageView mIvClose;
    LinearLayout mLlPopupTemplate;

    /**
     * Parses the user, post and comment JSON, and serialises objects into intent extras.
     */
    public Gson mGson = new Gson();

    /**
     * Layout resource of the concrete detail screen; provideContentViewId hands it to the base
     * activity.
     */
    protected abstract int getViewContentViewId();

    @Override
    protected NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return getViewContentViewId();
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
        //Log User Info
        String userJson = PreUtils.getString("userJson", "");
        // Re-read on every resume, so a login made on another screen is picked up when the user
        // comes back here.
        mUser = userJson != null ? mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType()) : null;
    }

    @Override
    public void initView() {
        // mFlContent must already be bound. The StateView is laid over it, using the network-error
        // layout for retry and the not-found layout for empty.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
        // These views are looked up directly rather than bound; each one gets this activity as its
        // click listener, and onClick dispatches on the view id.
        mIvBack = findViewById(R.id.iv_back);
        mIvDetail = findViewById(R.id.iv_detail);
        //Info User Bar
        mLlUser = findViewById(R.id.ll_user);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvAuthor = findViewById(R.id.tv_author);
        //Comment bar
        mTvComment = findViewById(R.id.tv_comment);
        mIvComment = findViewById(R.id.iv_comment);
        mIvCollect = findViewById(R.id.iv_collect);
        mIvCollected = findViewById(R.id.iv_collected);
        mIvLike = findViewById(R.id.iv_like);
        mIvLiked = findViewById(R.id.iv_liked);
        mIvSnsShare = findViewById(R.id.iv_sns_share);
        // Runs after mIvDetail is found because the tooltip anchors to that view.
        showShareSettingView();

        mIvBack.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
        mTvAuthor.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mIvCollected.setOnClickListener(this);
        mIvLike.setOnClickListener(this);
        mIvLiked.setOnClickListener(this);
        mIvSnsShare.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mChannelCode = intent.getStringExtra(CHANNEL_CODE);
        // Falls back to 0 when the launching intent carries no position.
        mPosition = intent.getIntExtra(POSITION, 0);
        mDetalUrl = intent.getStringExtra(DETAIL_URL);
        mGroupId = intent.getStringExtra(GROUP_ID);
        mItemId = intent.getStringExtra(ITEM_ID);
        String newsJson = intent.getStringExtra(NEWS_DATA);
        // NEWS_DATA is required: every later step dereferences mNews.
        mNews = mGson.fromJson(newsJson, new TypeToken<News>() {
        }.getType());
        if (mNews.meta != null && mNews.meta.get_page_tpl() != null) {
            // page_tpl must be an integer string; values at or below zero become 0, meaning no
            // template. Example: "3" gives 3, "-2" gives 0.
            mSelectedTemplate = Integer.valueOf(mNews.meta.get_page_tpl()).intValue() > 0 ? Integer.valueOf(mNews.meta.get_page_tpl()).intValue() : 0;
        }
        // ITEM_ID is required. Every 'p' character is removed, so "p1024" becomes "1024", which is
        // then sent as the detail id and as the template post_id.
        mItemId = mItemId.replace("p", "");
        Map<String, String> map = new HashMap<>();
        map.put("id", mItemId);
        // With no stored user the token is sent as an empty string; the other authenticated
        // requests below build their token the same way.
        map.put("token", mUser != null ? mUser.token : "");
        mPresenter.getNewsDetail(map);

        HashMap<String, String> map1 = new HashMap<>();
        map1.put("post_id", mItemId);
        map1.put("token", mUser != null ? mUser.token : "");
        mPresenter.getTemplate(map1);

        // The first comment page is requested 3000 ms after the detail and template requests.
        // loadCommentData checks mPresenter for null because the back button may have detached it
        // by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCommentData();
            }
        }, 3000);
    }


    @Override
    public void loadCommentData() {
        Map<String, String> map = new HashMap<>();
        // The first load always asks for page "0" and keys it by mNews.id, not by the stripped
        // ITEM_ID.
        map.put("post_id", mNews.id);
        map.put("page", "0");
        // Empties the list first, so a retry or a repeated load restarts from the first page
        // instead of appending duplicate rows.
        mCommentList.removeAll(mCommentList);
        if (mPresenter != null) {
            mPresenter.getComment(map);
        }
    }

    @Override
    public void initListener() {
        // Reads mNews for the headers and the share data, so initData must already have run.
        mCommentAdapter = new CommentAdapter(this, R.layout.item_comment, mCommentList);
        // Adds one header view above the comment rows; onViewClicked treats adapter position 0 as
        // this header and position 1 as the first comment.
        initHeadView();
        mRvComment.setAdapter(mCommentAdapter);

        // 评论点击事件
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // On each tap the stored user is read again. With no user the login screen opens
                // and the tap is dropped before any row is read.
                KLog.e(" Log Click");
                //Log User Info
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                if (mUser == null) {
                    Intent intent = new Intent(NewsDetailBaseActivity.this.getCurrentActivity(), LoginActivity.class);
                    try {
                        NewsDetailBaseActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Saved for the reply, delete and like callbacks, which arrive later and must
                // update this same row.
                mItemPosition = position;
                final Comment comment = mCommentList.get(position);
                switch (view.getId()) {
                    case R.id.iv_avatar:
                        // Tapping the avatar opens the commenter's home page, with the comment's
                        // user serialised as JSON.
                        String user = mGson.toJson(comment.user);
                        Intent intentUserHome = new Intent(mActivity, UserHomeActivity.class);
                        intentUserHome.putExtra("user", user);
                        NewsDetailBaseActivity.this.startActivity(intentUserHome);
                        break;
                    case R.id.tv_content:
                        KLog.e("点击弹出：评论内容回复等");
                        String[] strings = new String[]{"回复", "举报", "复制"};
                        KLog.e(comment.uid + mUser.uid);
                        KLog.e(comment.uid.equals(Long.valueOf(mUser.uid)));
                        // Uids are compared as strings. The comment's author and the post's author
                        // also get the delete option, added as the second entry of the menu.
                        if (comment.uid.equals(String.valueOf(mUser.uid)) || mNews.post_author.equals(String.valueOf(mUser.uid))) {
                            strings = new String[]{"回复", "删除", "举报", "复制"};
                        }
                        // The bottom list reports the picked label, and the branches below compare
                        // that text, so these strings and the comparisons must match exactly.
                        new XPopup.Builder(BaseActivity.getCurrentActivity()).asBottomList("", strings,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int index, final String text) {
                                        KLog.e("Click");
                                        // Reply option: a text dialog whose positive button sends
                                        // the reply; the other buttons send nothing.
                                        if (text.equals("回复")) {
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
                                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                            switch (dialogAction) {
                                                                case POSITIVE:
                                                                    String content = materialDialog.getInputEditText().getText().toString();
                                                                    // Empty input is refused with a toast, and nothing
                                                                    // is sent.
                                                                    if (content.length() == 0) {
                                                                        ToastUtil.show(BaseActivity.getCurrentActivity(), R.string.post_comment_need_content);
                                                                        return;
                                                                    }
                                                                    Map<String, String> mapComment = new HashMap<String, String>();
                                                                    mapComment.put("post_id", mNews.id);
                                                                    // reply_pid and reply_id both take the tapped
                                                                    // comment's id and reply_uid takes its author.
                                                                    // onPostCommentSuccess then uses the returned
                                                                    // reply_pid to nest the reply under the row at
                                                                    // mItemPosition.
                                                                    mapComment.put("reply_pid", comment.id);
                                                                    mapComment.put("reply_id", comment.id);
                                                                    mapComment.put("reply_uid", comment.uid);
                                                                    mapComment.put("content", content);
                                                                    mapComment.put("token", mUser != null ? mUser.token : "");
                                                                    mPresenter.addComment(mapComment);
                                                                    break;
                                                            }
                                                        }
                                                    }).show();
                                        } else if (text.equals("删除")) {
                                            // Delete option: the dialog asks for confirmation, and
                                            // only the positive button sends the comment id.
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
                                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                            switch (dialogAction) {
                                                                case POSITIVE:
                                                                    Map<String, String> map = new HashMap<String, String>();
                                                                    map.put("id", comment.id);
                                                                    map.put("token", mUser != null ? mUser.token : "");
                                                                    mPresenter.deleteComment(map);
                                                                    break;
                                                            }
                                                        }
                                                    })
                                                    .show();
                                        } else if (text.equals("举报")) {
                                            // Report reasons come from R.array.report with nothing
                                            // preselected (-1). The chosen index is kept in
                                            // mRpeortCheckItem and sent as the reason when the
                                            // user submits.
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
                                                        public void onShow(DialogInterface dialog) {

                                                        }
                                                    })
                                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                            switch (dialogAction) {
                                                                case POSITIVE:
                                                                    Integer[] arrays = materialDialog.getSelectedIndices();
                                                                    Map<String, String> map = new HashMap<String, String>();
                                                                    map.put("id", comment.id);
                                                                    // Marked as a comment report; the post report in
                                                                    // onClick sends the post type and url instead.
                                                                    map.put("type", "comment");
                                                                    map.put("reason", String.valueOf(mRpeortCheckItem));
                                                                    map.put("token", mUser != null ? mUser.token : "");
                                                                    mPresenter.postReport(map);
                                                                    break;
                                                            }
                                                        }
                                                    }).show();
                                        } else if (text.equals("复制")) {
                                            // Puts the comment's text on the clipboard as plain
                                            // text and confirms with a toast.
                                            mClipboradManager = (ClipboardManager) getSystemService(getCurrentActivity().CLIPBOARD_SERVICE);
                                            mClipData = ClipData.newPlainText("Label", comment.content);
                                            mClipboradManager.setPrimaryClip(mClipData);
                                            ToastUtil.show(BaseActivity.getCurrentActivity(), "复制成功");
                                        }
                                    }
                                }
                        ).show();

                        break;
                    case R.id.tv_reply_msg:
                        // The reply views open the reply-thread screen with the comment as JSON.
                        // For articles the header's audio is stopped before the new screen opens.
                        if (mNews.post_type.equals("post")) {
                            mHeaderView.stopAudio();
                        }
                        Intent intent = new Intent(mActivity, MsgReplyActivity.class);
                        intent.putExtra("comment", new Gson().toJson(comment));
                        NewsDetailBaseActivity.this.startActivity(intent);
                        break;
                    // The three reply views differ only in their place in the row layout; all of
                    // them run the same steps.
                    case R.id.tv_reply_msg_more:
                        if (mNews.post_type.equals("post")) {
                            mHeaderView.stopAudio();
                        }
                        Intent intentTwo = new Intent(mActivity, MsgReplyActivity.class);
                        intentTwo.putExtra("comment", new Gson().toJson(comment));
                        NewsDetailBaseActivity.this.startActivity(intentTwo);
                        break;
                    case R.id.tv_reply_msg_two:
                        if (mNews.post_type.equals("post")) {
                            mHeaderView.stopAudio();
                        }
                        Intent intentThree = new Intent(mActivity, MsgReplyActivity.class);
                        intentThree.putExtra("comment", new Gson().toJson(comment));
                        NewsDetailBaseActivity.this.startActivity(intentThree);
                        break;
                    // Sends a like toggle for this comment; onPostCommentLikeSuccess updates the
                    // row from the response.
                    case R.id.tv_like_count:
                        Map<String, String> mapLikeCount = new HashMap<String, String>();
                        mapLikeCount.put("comment_id", comment.id);
                        mapLikeCount.put("token", mUser != null ? mUser.token : "");
                        mPresenter.commentLike(mapLikeCount);
                        break;
                }
            }
        });

        // 评论启动加载更多
        mCommentAdapter.setEnableLoadMore(true);
        // The adapter calls onLoadMoreRequested as the list nears its end. setHeaderAndEmpty(true)
        // keeps the header on screen when onGetCommentSuccess installs the empty view.
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment);
        // Enable Empty View
        mCommentAdapter.setHeaderAndEmpty(true);
        // StateView Retry
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry reloads only the comments, not the post detail or the templates.
                loadCommentData();
            }
        });

        //初始化分享相关控件
        mShareAPI = UMShareAPI.get(this);
        // The share payload is built once, from mNews.share_data and the post title, and every
        // showShare call reuses it through mShareWeb.
        UMImage image = new UMImage(this, mNews.share_data.img);
        UMWeb web = new UMWeb(mNews.share_data.url);
        web.setTitle(mNews.title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(mNews.share_data.desc);//描述
        this.mShareWeb = web;
    }

    /**
     * Picks one header. Article posts get the article header. Otherwise a post whose origin_pin is
     * an article gets the post header, a status with has_video 1 gets the video header, one with
     * has_image 1 gets the image header, and anything else gets the text header.
     */
    public void initHeadView() {
        if (mNews.post_type.equals("post")) {
            //Article
            mHeaderView = new NewsDetailHeaderView(this);
            mHeaderView.mNews = mNews;
            mCommentAdapter.addHeaderView(mHeaderView);
        } else {
            // When origin_pin is present with post_type post, its type decides the header ahead of
            // this post's media flags.
            if (mNews.origin_pin != null && mNews.origin_pin.post_type.equals("post")) {
                mHeaderStatusPostView = new StatusPostHeaderView(this);
                mHeaderStatusPostView.mNews = mNews;
                mCommentAdapter.addHeaderView(mHeaderStatusPostView);

            } else {
                //Status
                int originId = mNews.origin_id != null ? Integer.valueOf(mNews.origin_id).intValue() : 0;
                // When both flags are 1, the video header is used.
                if (String.valueOf(mNews.has_video) != null && mNews.has_video == 1) {
                    mHeaderStatusVideoView = new StatusVideoHeaderView(this);
                    mHeaderStatusVideoView.mNews = mNews;
                    mCommentAdapter.addHeaderView(mHeaderStatusVideoView);
                } else {
                    if (mNews.has_image == 1) {
                        mHeaderStatusView = new StatusHeaderView(this);
                        mHeaderStatusView.mNews = mNews;
                        mCommentAdapter.addHeaderView(mHeaderStatusView);
                    } else {
                        mHeaderStatusTextView = new StatusTextHeaderView(this);
                        mHeaderStatusTextView.mNews = mNews;
                        mCommentAdapter.addHeaderView(mHeaderStatusTextView);
                    }
                }
            }
        }
    }

    /**
     * The fetched detail is not used; the headers keep showing the post parsed from the intent.
     */
    @Override
    public void onGetNewsDetailSuccess(News json) {


    }

    @Override
    public void onGetTemplateSuccess(TemplateResponse response) {
        // The template popup is wired only for articles; for other post types the list is stored
        // and nothing else changes.
        mTemplateList = response.d.list;
        //设置模板布局
        if (mNews.post_type.equals("post")) {
            mLlPopupTemplate = findViewById(R.id.ll_popup_template);
            mIvClose = findViewById(R.id.iv_close);
            mBtnConfirm = findViewById(R.id.btn_confirm);
            // Closing discards a previewed choice. The selection is reset from the post's saved
            // page_tpl and the web view shows that template again; with no saved value, both the
            // preview and mSelectedTemplate stay as they are.
            mIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLlPopupTemplate.setVisibility(View.GONE);
                    if (mNews.meta != null && mNews.meta.get_page_tpl() != null) {
                        mSelectedTemplate = Integer.valueOf(mNews.meta.get_page_tpl()).intValue() > 0 ? Integer.valueOf(mNews.meta.get_page_tpl()).intValue() : 0;
                        // For a page_tpl of "2" this runs javascript:changeTpl(2) in the article's
                        // web view.
                        mHeaderView.mWvContent.loadUrl("javascript:changeTpl(" + mSelectedTemplate + ")");
                    }
                }
            });
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 0 means no template is picked, so nothing is sent.
                    if (mSelectedTemplate == 0) {
                        ToastUtil.show(BaseActivity.getCurrentActivity(), R.string.post_need_template);
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    String userJson = PreUtils.getString("userJson", "");
                    UserEntity sUserEntity = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
                    }.getType());
                    // The stored user JSON is read afresh here. An empty string counts as logged
                    // out and only produces a toast.
                    if (userJson.isEmpty()) {
                        ToastUtil.show(BaseActivity.getCurrentActivity(), R.string.un_login);
                    } else {
                        map.put("token", sUserEntity.token);
                        map.put("id", mNews.id);
                        map.put("temp_id", String.valueOf(mSelectedTemplate));
                        mPresenter.setTemplate(map);
                    }
                }
            });
            // The popup starts hidden; the template option of the owner's overflow menu shows it.
            mLlPopupTemplate.setVisibility(View.GONE);
            mRvTemplate = findViewById(R.id.rv_template);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvTemplate.setLayoutManager(layoutManager);
            mTemplateAdapter = new TemplateAdapter(NewsDetailBaseActivity.this, R.layout.item_template, mTemplateList);
            mRvTemplate.setHasFixedSize(true);
            mRvTemplate.setAdapter(mTemplateAdapter);
            mTemplateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Template template = mTemplateList.get(position);
                    //选中对勾
                    // Picking a template only previews it in the web view; it is saved when
                    // confirm is pressed.
                    mSelectedTemplate = template.id;
                    mHeaderView.mWvContent.loadUrl("javascript:changeTpl(" + template.id + ")");
                    // Marks the clicked template as used and clears the flag on all the others, so
                    // the adapter shows a single check.
                    for (Template newTemplate : mTemplateList) {
                        if (newTemplate.id == template.id) {
                            newTemplate.used = 1;
                        } else {
                            newTemplate.used = 0;
                        }
                    }
                    mTemplateAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onSetTemplateSuccess(CommonResponse response) {
        // Status "200" closes the popup. In both cases the server's message is toasted.
        if (response.s.equals("200")) {
            mLlPopupTemplate.setVisibility(View.GONE);
            ToastUtil.show(NewsDetailBaseActivity.this, response.m);
        } else {
            ToastUtil.show(NewsDetailBaseActivity.this, response.m);
        }
    }

    /**
     * Appends each page of comments to the shared list. A page of fewer than 20 (a page's size)
     * is the last and stops load-more; an empty one shows the no-comment layout under the header.
     */
    @Override
    public void onGetCommentSuccess(CommentResponse commentResponse) {
        mCommentResponse = commentResponse;
        if (commentResponse.d.list.size() == 0) {
            mIvComment.setMaxHeight(50);
            mCommentAdapter.loadMoreEnd();
            // This layout appears under the header because initListener turned on
            // setHeaderAndEmpty.
            mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        } else {
            if (commentResponse.d.list.size() > 0) {
                this.mCommentList.addAll(commentResponse.d.list);
                mCommentAdapter.notifyDataSetChanged();
            }
            if (commentResponse.d.list.size() < 20) {
                mCommentAdapter.loadMoreEnd();
            } else {
                mCommentAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onPostCollectSuccess(LikeResponse json) {
        // The flag is parsed as an integer. Above 0 means the post is now collected, so the filled
        // icon replaces the outline one with a toast; otherwise the pair swaps back silently,
        // leaving one icon visible either way.
        if (Integer.valueOf(json.d.get("flag")).intValue() > 0) {
            ToastUtil.show(NewsDetailBaseActivity.this, json.m);
            mIvCollect.setVisibility(View.GONE);
            mIvCollected.setVisibility(View.VISIBLE);
        } else {
            mIvCollected.setVisibility(View.GONE);
            mIvCollect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostLikeSuccess(LikeResponse json) {
        // Same swap as for collecting, for the like and liked icons, driven by the returned flag.
        if (Integer.valueOf(json.d.get("flag")).intValue() > 0) {
            ToastUtil.show(NewsDetailBaseActivity.this, json.m);
            mIvLike.setVisibility(View.GONE);
            mIvLiked.setVisibility(View.VISIBLE);
        } else {
            mIvLike.setVisibility(View.VISIBLE);
            mIvLiked.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPostCommentSuccess(CommentResponse json) {
        // On "200" the count badge shows total_number, and the first returned comment is inserted
        // locally instead of reloading the list.
        if (json.s.equals("200")) {
            ToastUtil.show(NewsDetailBaseActivity.this, json.m);
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(String.valueOf(json.d.total_number));
            Comment comment = json.d.list.get(0);
            // reply_pid above 0 marks a reply. It goes first in the reply_list of the row at
            // mItemPosition, and that row's count grows by one, e.g. 3 becomes 4; an empty
            // reply_list sets the count to 1. reply_pid must be an integer string.
            if (Integer.valueOf(comment.reply_pid) > 0) {
                Comment pidComment = mCommentList.get(mItemPosition);

                int replyCount = pidComment.reply_count;
                if (pidComment.reply_list.size() == 0) {
                    pidComment.setReplyCount(1);
                    pidComment.reply_list.add(0, comment);
                } else {
                    pidComment.reply_list.add(0, comment);
                    pidComment.setReplyCount(replyCount + 1);
                }
                mCommentAdapter.setData(mItemPosition, pidComment);
                // A mItemPosition of 0 is sent as adapter position 1, the first row below the
                // header; other values such as 5 are passed as they are.
                mCommentAdapter.notifyItemChanged(mItemPosition > 0 ? mItemPosition : 1);
            } else {
                // A top-level comment is inserted as the first comment row.
                mCommentAdapter.addData(0, comment);
                mCommentAdapter.notifyItemChanged(mItemPosition > 0 ? mItemPosition : 1);
            }
        } else {
            ToastUtil.show(NewsDetailBaseActivity.this, json.m);
        }
    }

    @Override
    public void onDeleteCommentSuccess(CommonResponse response) {
        if (response.s.equals("200")) {
            ToastUtil.show(NewsDetailBaseActivity.this, R.string.delete_success);
            // Removes the row at mItemPosition, which is the comment whose menu was used.
            mCommentAdapter.remove(mItemPosition);
            mCommentAdapter.notifyItemChanged(mItemPosition > 0 ? mItemPosition : 1);
        } else {
            ToastUtil.show(NewsDetailBaseActivity.this, response.m);
        }
    }


    @Override
    public void onPostCommentLikeSuccess(LikeResponse response) {
        if (response.s.equals("200")) {
            // Comment
            Comment comment = mCommentAdapter.getItem(mItemPosition);
            if (Integer.valueOf(response.d.get("flag")).intValue() > 0) {
                comment.liked = "1";
                comment.star = comment.star + 1;
                mCommentAdapter.setData(mItemPosition, comment);
            } else {
                // dislike
                comment.liked = "0";
                if (comment.star > 0) {
                    comment.star = comment.star - 1;
                    mCommentAdapter.setData(mItemPosition, comment);
                }
            }
            // Adds one for the header above the comments: comment index 2 is notified as adapter
            // position 3.
            mCommentAdapter.notifyItemChanged(mItemPosition + 1);
        } else {
            ToastUtil.show(NewsDetailBaseActivity.this, response.m);
        }
    }

    @Override
    public void onReportSuccess(CommonResponse response) {
        if (response.s.equals("200")) {
            ToastUtil.show(NewsDetailBaseActivity.this, response.m);
        } else {
            ToastUtil.show(NewsDetailBaseActivity.this, response.m);
        }
    }

    @Override
    public void onPostDeleteSuccess(CommonResponse json) {
        if (json.s.equals("200")) {
            // Set before postVideoEvent so the event reports the deletion; postVideoEvent(false)
            // then closes the screen.
            isDeleteEvent = true;
            ToastUtil.show(NewsDetailBaseActivity.this, R.string.delete_success);
            postVideoEvent(false);
        } else {
            ToastUtil.show(NewsDetailBaseActivity.this, json.m);
        }
    }


    @Override
    public void onError() {
        // Any failed request shows the retry page, and its retry button reloads the comments.
        mStateView.showRetry();
    }

    /**
     * Jumps between the post and its comments. When only adapter position 0, the header, is
     * visible, it scrolls to position 1, the first comment; otherwise it scrolls back to the top.
     * It acts only with a LinearLayoutManager.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_comment_icon:
                RecyclerView.LayoutManager layoutManager1 = mRvComment.getLayoutManager();
                if (layoutManager1 instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager1;
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    if (firstVisibleItemPosition == 0 && lastVisibleItemPosition == 0) {
                        mRvComment.scrollToPosition(1);
                    } else {
                        mRvComment.scrollToPosition(0);
                    }
                }
                break;
        }
    }


    @Override
    public void onLoadMoreRequested() {
        Map<String, String> map = new HashMap<>();
        // The next page number comes from how many comments are loaded: 20 give page 1 and request
        // "2", 40 request "3". The first load asked for "0".
        int page = mCommentList.size() / 20;
        map.put("post_id", mNews.id);
        map.put("page", String.valueOf(page + 1));
        mPresenter.getComment(map);
    }

    /**
     * Builds the close event and finishes the activity. With jump true, the current playback
     * position is added when a video player is active; with false, progress is left unset.
     */
    protected void postVideoEvent(boolean jump) {
        DetailCloseEvent oEvent = new DetailCloseEvent();
        oEvent.setChannelCode(mChannelCode);
        oEvent.setPosition(mPosition);
        if (isDeleteEvent) {
            oEvent.setDelEvent(isDeleteEvent);
        }
        if (this.mCommentResponse != null) {
            oEvent.setCommentCount(mCommentResponse.total_number);
        }

        if (jump) {
            if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null) {
                oEvent.setProgress(JZMediaManager.getCurrentPosition());
            }
        }
        // Posted as sticky, so a subscriber that registers later still receives the latest event.
        EventBus.getDefault().postSticky(oEvent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterEventBus in onStop.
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
    public void onBackPressed() {

        // Stops the article's audio and drops the presenter's pending requests, then posts the
        // close event without progress; postVideoEvent itself already calls finish.
        if (mNews.post_type.equals("post")) {
            mHeaderView.stopAudio();
        }
        mPresenter.removeDisposable();
        postVideoEvent(false);
        finish();
    }

    /**
     * Subscribed as sticky on the main thread; the body does nothing with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailCloseEvent(DetailCloseEvent event) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the author name both open the post author's home page.
            case R.id.iv_avatar:
                Intent intentAvatar = new Intent(mActivity, UserHomeActivity.class);
                intentAvatar.putExtra("user", mGson.toJson(mNews.user));
                startActivity(intentAvatar);
                break;
            case R.id.tv_author:
                Intent intentAuthor = new Intent(mActivity, UserHomeActivity.class);
                intentAuthor.putExtra("user", mGson.toJson(mNews.user));
                startActivity(intentAuthor);
                break;
            case R.id.iv_back:
                if (mNews.post_type.equals("post")) {
                    mHeaderView.stopAudio();
                }
                // The presenter is detached and set to null here, which is why loadCommentData
                // checks for null before the delayed load.
                if (mPresenter != null) {
                    mPresenter.detachView();
                    mPresenter = null;
                }
                finish();
                break;
            case R.id.iv_detail:
                // Labels carry a trailing space, and the icon array must stay parallel to them.
                // onSelect compares the exact text, so any label change must be made in both
                // places.
                String[] strings = new String[]{"分享 ", "收藏 ", "举报 "};
                int[] iconRes = new int[]{R.mipmap.web_share_normal, R.mipmap.action_more_never_collected, R.mipmap.ic_report};
                // A stored user whose uid, as a string, equals post_author gets six options,
                // including edit, delete, settings and the template popup, instead of the default
                // three.
                if (!mUserJson.isEmpty() && String.valueOf(mUser.uid).equals(mNews.post_author)) {
                    strings = new String[]{"编辑 ", "删除 ", "设置 ", "更换模板", "分享 ", "收藏 "};
                    iconRes = new int[]{R.mipmap.top_more_edit, R.mipmap.top_more_delete, R.mipmap.top_more_setting,
                            R.mipmap.top_more_copy, R.mipmap.web_share_normal, R.mipmap.action_more_never_collected};
                }
                new XPopup.Builder(this).atView(findViewById(R.id.iv_detail)).asAttachList(strings, iconRes,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // The template option works only after onGetTemplateSuccess has
                                // built the popup for an article; otherwise mLlPopupTemplate is
                                // null and nothing happens.
                                if (text.equals("更换模板")) {
                                    if (mLlPopupTemplate != null) {
                                        mLlPopupTemplate.setVisibility(View.VISIBLE);
                                    }
                                } else if (text.equals("编辑 ")) {
                                    if (!mUserJson.isEmpty()) {
                                        // An origin_id above 0 blocks editing: a toast is shown
                                        // and no editor opens.
                                        if (mNews.origin_id != null && Integer.valueOf(mNews.origin_id).intValue() > 0) {
                                            ToastUtil.show(mActivity, R.string.post_disallow_edit_tips);
                                            return;
                                        }
                                        // The editor depends on the type: articles use the rich
                                        // editor, statuses with has_video 1 the video editor, and
                                        // other statuses the status editor. Each receives the post
                                        // id and REQUEST_CODE_EDIT; other post types open nothing.
                                        if (mNews.post_type.equals("post")) {
                                            Intent intent = new Intent(mActivity, TRichEditorActivity.class);
                                            intent.putExtra("Id", mNews.id);
                                            startActivityForResult(intent, REQUEST_CODE_EDIT);
                                        } else if (mNews.post_type.equals("status")) {
                                            if (String.valueOf(mNews.has_video) != null && mNews.has_video == 1) {
                                                Intent intent = new Intent(mActivity, NewVideoActivity.class);
                                                intent.putExtra("Id", mNews.id);
                                                startActivityForResult(intent, REQUEST_CODE_EDIT);
                                            } else {
                                                Intent intent = new Intent(mActivity, NewStatusActivity.class);
                                                intent.putExtra("Id", mNews.id);
                                                startActivityForResult(intent, REQUEST_CODE_EDIT);
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (text.equals("删除 ")) {
                                    if (mUserJson.isEmpty()) {
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Deleting the post asks for confirmation; only the
                                        // positive button sends the request, and
                                        // onPostDeleteSuccess closes the screen.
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
                                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                        switch (dialogAction) {
                                                            case POSITIVE:
                                                                Map<String, String> map = new HashMap<String, String>();
                                                                map.put("id", mNews.id);
                                                                map.put("token", mUser != null ? mUser.token : "");
                                                                mPresenter.postDelete(map);
                                                                break;
                                                        }
                                                    }
                                                })
                                                .show();
                                    }
                                } else if (text.equals("设置 ")) {
                                    if (mNews.post_type.equals("post")) {
                                        mHeaderView.stopAudio();
                                    }
                                    // The settings screen receives the whole post as JSON plus its
                                    // id.
                                    String newsJson = mGson.toJson(mNews);
                                    Intent intent = new Intent(mActivity, NewsSettingActivity.class);
                                    intent.putExtra("news", newsJson);
                                    intent.putExtra("itemId", mNews.id);
                                    startActivity(intent);
                                } else if (text.equals("分享 ")) {
                                    //分享
                                    showShare();
                                } else {
                                    if (text.equals("收藏 ")) {
                                        // Collect needs a stored user; onPostCollectSuccess shows
                                        // the result.
                                        if (!mUserJson.isEmpty()) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("post_id", mNews.id);
                                            map.put("token", mUser != null ? mUser.token : "");
                                            mPresenter.postCollect(map);
                                        } else {
                                            Intent intent = new Intent(mActivity, LoginActivity.class);
                                            try {
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (text.equals("举报 ")) {
                                        if (mUserJson.isEmpty()) {
                                            Intent intent = new Intent(mActivity, LoginActivity.class);
                                            try {
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return;
                                        }
                                        // Uses the same reason dialog as for comments, but the
                                        // choice goes to mCheckItem and the report carries the
                                        // post type and url.
                                        new MaterialDialog.Builder(mActivity)
                                                .title(R.string.post_report_title)
                                                .content("")
                                                .items(R.array.report)
                                                .positiveText(R.string.btn_submit)
                                                .negativeText(R.string.btn_cancel)
                                                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                    @Override
                                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                        mCheckItem = which;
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
                                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                        switch (dialogAction) {
                                                            case POSITIVE:
                                                                Integer[] arrays = materialDialog.getSelectedIndices();
                                                                Map<String, String> map = new HashMap<String, String>();
                                                                map.put("id", mNews.id);
                                                                map.put("type", mNews.post_type);
                                                                map.put("reason", String.valueOf(mCheckItem));
                                                                map.put("url", mNews.url);
                                                                map.put("token", mUser != null ? mUser.token : "");
                                                                mPresenter.postReport(map);
                                                                break;
                                                        }
                                                    }
                                                }).show();

                                    }
                                }
                            }
                        }
                ).show();

                break;
            // Both collect icons send the same toggle request; onPostCollectSuccess swaps them
            // based on the returned flag.
            case R.id.iv_collect:
                if (!mUserJson.isEmpty()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("post_id", mNews.id);
                    map.put("token", mUser != null ? mUser.token : "");
                    mPresenter.postCollect(map);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_collected:
                if (!mUserJson.isEmpty()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("post_id", mNews.id);
                    map.put("token", mUser != null ? mUser.token : "");
                    mPresenter.postCollect(map);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_comment:
                // Commenting needs a stored user; without one the login screen opens.
                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Top-level comment: the request sends the post type and no reply keys, and the
                // dialog bounds the text to 1–50 characters.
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
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                switch (dialogAction) {
                                    case POSITIVE:
                                        String content = materialDialog.getInputEditText().getText().toString();
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("post_id", mNews.id);
                                        map.put("type", mNews.post_type);
                                        map.put("content", content);
                                        map.put("token", mUser != null ? mUser.token : "");
                                        mPresenter.addComment(map);
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.iv_like:
                // iv_like and iv_liked send the same request; the flag handled in
                // onPostLikeSuccess decides which icon is shown.
                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("post_id", mNews.id);
                map.put("type", mNews.post_type);
                map.put("token", mUser != null ? mUser.token : "");
                mPresenter.postLike(map);
                break;
            case R.id.iv_liked:
                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                Map<String, String> mapLiked = new HashMap<String, String>();
                mapLiked.put("post_id", mNews.id);
                mapLiked.put("type", mNews.post_type);
                mapLiked.put("token", mUser != null ? mUser.token : "");
                mPresenter.postLike(mapLiked);
                break;
            case R.id.iv_sns_share:
                //分享
                showShare();
                break;
        }
    }

    /**
     * Opens a share board listing five platforms. The picked platform gets a new ShareAction with
     * the mShareWeb payload and mShareListener as its result callback, so initListener must have
     * built the payload first.
     */
    public void showShare() {
        new ShareAction(mActivity).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    KLog.e("点击微信");
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mShareWeb).setCallback(mShareListener).share();

                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mShareWeb).setCallback(mShareListener).share();
                } else if (share_media == SHARE_MEDIA.SINA) {
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA).withMedia(mShareWeb).setCallback(mShareListener).share();
                } else if (share_media == SHARE_MEDIA.QQ) {
                    KLog.e("点击QQ");
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(mShareWeb).setCallback(mShareListener).share();
                } else if (share_media == SHARE_MEDIA.QZONE) {
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE).withMedia(mShareWeb).setCallback(mShareListener).share();
                }
            }
        }).open();
    }

    /**
     * Shows the hint tooltip to the left of the overflow button until it has been hidden once.
     * Hiding it, by a tap or after 2000 ms, stores "1" under the preference key, and a non-empty
     * value skips the tooltip on later visits.
     */
    private void showShareSettingView() {
        if (PreUtils.getString("tips_click_share_and_edit", "").isEmpty()) {
            ViewTooltip.on(mIvDetail)
                    .position(ViewTooltip.Position.LEFT)
                    .text(getResources().getString(R.string.tips_click_share_and_edit))
                    .clickToHide(true)
                    .autoHide(true, 2000)
                    .color(R.color.color_505050)
                    .animation(new ViewTooltip.FadeTooltipAnimation(1000))
                    .onDisplay(new ViewTooltip.ListenerDisplay() {
                        @Override
                        public void onDisplay(View view) {
                        }
                    })
                    .onHide(new ViewTooltip.ListenerHide() {
                        @Override
                        public void onHide(View view) {
                            PreUtils.putString("tips_click_share_and_edit", "1");
                        }
                    })
                    .show();
        }
    }
}
