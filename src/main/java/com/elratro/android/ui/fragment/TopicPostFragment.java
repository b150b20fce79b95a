/*
 * Shows the posts of one topic in a single-column list with pull-to-refresh and paged loading, and
 * routes taps to detail, login, share, comment, like and user screens. Requests go through
 * TopicPresenter, and results come back through the lTopicView callbacks. A refresh resets nowPage
 * to 0 and prepends the reply, while each load-more raises nowPage and appends it. Both paths
 * first drop existing rows that repeat incoming ones. View fields are filled by
 * TopicPostFragment$$ViewBinder, and EventBus is registered only between onStart and onStop, to
 * receive tab refresh requests and sticky detail-close results.
 */
package com.elratro.android.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chaychan.library.BottomBarItem;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.TopicResponse;
import com.elratro.android.presenter.TopicPresenter;
import com.elratro.android.presenter.view.lTopicView;
import com.elratro.android.ui.activity.AlbumDetailActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.TopicPostListAdapter;
import com.elratro.android.utils.ListUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.NetWorkUtils;
import com.elratro.android.utils.NewsRecordHelper;
import com.elratro.android.utils.PreUtils;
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

/**
 * Acts as the presenter's view, as the refresh layout's delegate and as the adapter's load-more
 * listener.
 */
public class TopicPostFragment extends BaseFragment<TopicPresenter> implements lTopicView,
        BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = TopicPostFragment.class.getSimpleName();
    /**
     * Filled by the generated binder; mFlContent is also returned as the root for the state view.
     */
    TipView mTipView;
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvNews;

    private String mChannelCode;// 频道code
    private String mTopicId; // 话题id
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * The adapter gets this same list instance, so each add or remove must be followed by a notify
     * call before the rows update. Click positions and DetailCloseEvent positions index this list
     * directly.
     */
    private List<Stream> mNewsList = new ArrayList<>();
    private NewsRecord mNewsRecord;
    /**
     * Records the position of the last child click, and is set before the login check.
     */
    private int mItemPosition;

    private Gson mGson = new Gson();

    private boolean isHomeTabRefresh; // 主界面刷新
    private boolean isFollowChannel;

    private Channel mChannel;
    private boolean isLoading;
    private RotateAnimation mRotateAnimation;
    private boolean isRecommendChannel; // 是否是推荐频道

    protected UMShareAPI mShareAPI;
    protected UMAuthListener mAuthListener;// 授权回调监听
    protected UMShareListener mShareListener;
    protected UMWeb mShareWeb;

    /**
     * Set when a tab refresh event starts a refresh, and cleared by postRefreshCompletedEvent once
     * it has posted the completion event.
     */
    private boolean isClickTabRefreshing;
    private boolean isVideoList;
    /**
     * Holds the page number of the last request: 0 after a pull-to-refresh, raised by one for each
     * load-more and lowered again when one fails.
     */
    private int nowPage;

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_topic_post_list;
    }

    /**
     * Sets up the list layout and the refresh header's background colour and texts, then hands the
     * recycler to the refresh layout.
     */
    @Override
    public void initView(View view) {
        mRefreshLayout.setDelegate(this);

        // A grid with a span count of 1 lays the rows out as a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        // Lets the refresh layout watch mRvNews for scrolling. The delegate's load-more hook
        // returns false, so paging itself runs through the adapter.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // The arguments must be set. cid and topic_id name the request, channel is an optional
        // Channel in JSON, and isVideoList defaults to false.
        mChannelCode = getArguments().getString("cid");
        mTopicId = getArguments().getString("topic_id");
        String topicJson = getArguments().getString("channel");
        if (topicJson != null) {
            mChannel = mGson.fromJson(topicJson, new TypeToken<Channel>() {
            }.getType());
        }
        isVideoList = getArguments().getBoolean("isVideoList", false);

        String[] channelCodes = UIUtils.getStringArr(R.array.channel_code);
        // mChannelCode must be non-null here. The channel counts as recommended only when it
        // equals the first code in the channel_code array.
        isRecommendChannel = mChannelCode.equals(channelCodes[0]);
        // Retry from the state view reruns the first-page request.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    /**
     * Builds the adapter over mNewsList and wires row taps, child-button taps and paging, plus
     * playback release for video lists.
     */
    @Override
    public void initListener() {
        mNewsAdapter = new TopicPostListAdapter(getContext(), mChannelCode, mNewsList);
        mRvNews.setAdapter(mNewsAdapter);

        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String url = "";
                String newsId = "";
                // Only status, post and album rows open a screen; a tap on any other object type
                // does nothing.
                Stream stream = mNewsList.get(position);
                if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                    // The generic card is written back to JSON and parsed as News to get typed
                    // fields.
                    News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());

                    newsId = news.id;
                    url = news.share_data.url;
                    Intent intent;
                    // A status post goes to the video screen when has_video is 1. Otherwise it
                    // goes to the image screen when has_image is 1, and to the text screen in the
                    // remaining case.
                    if (news.post_type.equals("status")) {
                        String hasVideo = String.valueOf(news.has_video);
                        if (hasVideo != null && news.has_video == 1) { // 有视频
                            Video video = news.video;
                            // A missing video or url becomes an empty string, so the url
                            // comparison below works on a non-null value.
                            String videoUrl = video != null && !TextUtils.isEmpty(video.url) ? video.url : "";

                            intent = new Intent(mActivity, StatusVideoActivity.class);
                            intent.putExtra("videoUrl", videoUrl);
                            // If a player is active on this video, its position is handed over so
                            // playback can continue. A position of 0 is not passed.
                            if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                    && videoUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                                long currentPosition = JZMediaManager.getCurrentPosition();
                                if (currentPosition != 0) {
                                    intent.putExtra("progress", currentPosition);
                                }
                            }

                        } else { // text or image
                            intent = new Intent(mActivity, StatusTextActivity.class);

                            if (news.has_image == 1) {
                                intent = new Intent(mActivity, StatusActivity.class);
                            }
                        }
                    } else {
                        KLog.e("---" + news);
                        // Other post types default to the article detail screen. An external page
                        // url in meta sends them to the web view instead, and the share url takes
                        // priority over the source url.
                        intent = new Intent(mActivity, NewsDetailActivity.class);

                        // 图文链到外部 第三方
                        if (news.meta._page_share_url != null) {
                            intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("url", news.meta.get_page_share_url());
                            intent.putExtra("news", new Gson().toJson(news));
                            // Both web-view branches return early, so the web view gets only url
                            // and news, not the extras added below.
                            startActivity(intent);
                            return;
                        } else if (news.meta._page_source_url != null) {
                            intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("url", news.meta.get_page_source_url());
                            intent.putExtra("news", new Gson().toJson(news));
                            startActivity(intent);
                            return;
                        }
                    }

                    // Every screen reached here gets the same extras. position is the row's index
                    // in mNewsList, the same index onDetailCloseEvent uses to find a row.
                    intent.putExtra("news", mGson.toJson(news));
                    intent.putExtra("channelCode", mChannelCode);
                    intent.putExtra("position", position);
                    intent.putExtra("detailUrl", url);
                    intent.putExtra("groupId", news.group_id);
                    intent.putExtra("itemId", newsId);
                    startActivity(intent);
                } else if (stream.object_type.equals("album")) { // 专辑
                    // An album card is parsed as Album and passed on as JSON, together with its id
                    // as a string.
                    Album album = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<Album>() {}.getType());

                    String telJson = mGson.toJson(album);
                    Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
                    intent.putExtra("Album", telJson);
                    intent.putExtra("Id", String.valueOf(album.id));
                    startActivity(intent);
                }

            }
        });

        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The saved user is read again on each child click, so a login made elsewhere
                // takes effect without reloading the list.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {}.getType()) : null;
                KLog.e(" Log Click");
                mItemPosition = position;
                // Without a saved user, a child tap opens the login screen instead of running its
                // action.
                if (mUser == null) { // 未登录
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Stream stream = mNewsList.get(position);
                switch (view.getId()) {
                    case R.id.iv_share:
                        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                            News shareNews = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());

                            // The share content is kept in the field mShareWeb because showShare's
                            // platform callback reads it when a platform is picked.
                            mShareAPI = UMShareAPI.get(getContext());

                            UMImage img = new UMImage(getContext(), shareNews.share_data.img);
                            mShareWeb = new UMWeb(shareNews.share_data.url);
                            mShareWeb.setTitle(shareNews.share_data.title);//标题
                            mShareWeb.setThumb(img); //缩略图
                            mShareWeb.setDescription(shareNews.share_data.desc);//描述
                            showShare();
                        }
                        break;
                    case R.id.tv_comment_count:
                        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                            News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());
                            // 新建评论输入框
                            new MaterialDialog.Builder(mActivity)
                                    .title(R.string.post_comment_title)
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
                                        public void onShow(DialogInterface dialog) {
                                        }
                                    })
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            if (which == DialogAction.NEUTRAL) {
                                            } else if (which == DialogAction.POSITIVE) {
                                                // The comment goes to the presenter with the post
                                                // id, the text and the user's token, and
                                                // onPostCommentSuccess shows the server's reply.
                                                String content = dialog.getInputEditText().getText().toString();
                                                Map<String, String> params1 = new HashMap<>();
                                                params1.put("post_id", news.id);
                                                params1.put("content", content);
                                                params1.put("token", mUser != null ? mUser.token : "");
                                                mPresenter.postComment(params1);
                                            } else if (which == DialogAction.NEGATIVE) {
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case R.id.tv_like_count:
                        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                            News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());
                            Map<String, String> params = new HashMap<>();
                            // A like sends the post id, its post_type as type, and the token.
                            params.put("post_id", news.id);
                            params.put("type", news.post_type);
                            params.put("token", mUser != null ? mUser.token : "");
                            mPresenter.postStreamLike(params);
                        }
                        break;
                    case R.id.iv_hd_avatar:
                        // The avatar case runs for any object type and passes the row's user on as
                        // JSON.
                        Intent intent = new Intent(mActivity, UserHomeActivity.class);
                        intent.putExtra("user", mGson.toJson(stream.user));
                        startActivity(intent);
                        break;
                }
            }
        });

        // Paging is driven by the adapter, which calls onLoadMoreRequested when mRvNews reaches
        // its end.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        // Only video lists watch for rows leaving the screen.
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // A detached row is left alone if it has no player, or if its player's data
                    // source does not hold the url now playing.
                    MyJZVideoPlayerStandard jzVideoPlayer = ((MyJZVideoPlayerStandard) view.findViewById(R.id.video_player));
                    if (jzVideoPlayer != null && jzVideoPlayer.jzDataSource != null &&
                            jzVideoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                        // Playback stops when its row scrolls away, except when the current player
                        // is in full screen.
                        if (jzvd != null && jzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void loadData() {
        // Requests the first page with page 0, the topic id, and the channel code as type. The
        // token is added only when a user JSON is saved.
        mStateView.showLoading();
        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());

        Map<String, String> params = new HashMap<>();
        if (!userJson.isEmpty()) {
            params.put("token", user.token);
        }
        params.put("id", mTopicId);
        params.put("page", "0");
        params.put("type", mChannelCode);
        if (params.size() > 0) {
            if (mPresenter != null && !"".equals(mPresenter)) {
                mPresenter.getTopicPostList(params);
            }
        }
    }

    @Override
    public void onGetTopicInfoSuccess(Topic topic) {

    }

    @Override
    public void onGetTopicListSuccess(TopicResponse topicResponse) {

    }

    @Override
    public void onGetTopicHotListSuccess(TopicResponse topicResponse) {

    }

    @Override
    public void onGetTopicPostListSuccess(List<Stream> streams, String nextPageUrl) {
        // The spinner is ended and any pending tab-refresh completion is posted before the reply
        // is examined, so both happen even for an empty page.
        mRefreshLayout.endRefreshing();
        postRefreshCompletedEvent();
        // If the list is empty, an empty reply shows the empty state, and the first non-empty
        // reply switches the view to content.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(streams)) {
                mStateView.showEmpty();
                return;
            } else {
                mStateView.showContent();
            }
        }
        // When rows are already showing, an empty reply means there are no more pages: a toast
        // appears and loadMoreEnd stops the adapter from asking again.
        if (ListUtils.isEmpty(streams)) { // 无更多数据
            UIUtils.showToast(UIUtils.getString(R.string.no_more_message_now));
            mNewsAdapter.loadMoreEnd();
            return;
        }

        // Duplicates are removed from the old rows before merging, so the incoming copy wins. For
        // a refresh (nowPage 0) with rows [A, B] and a reply of [B, C], B is dropped and the reply
        // is prepended, giving [B, C, A]. For a later page, the reply is appended instead.
        dealRepeat(streams);
        if (nowPage == 0) {
            mNewsList.addAll(0, streams);
        } else {
            mNewsList.addAll(streams);
        }

        mNewsAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(streams)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }

        // The batch's JSON is handed to NewsRecordHelper under the channel code, and mNewsRecord
        // is then read back as that channel's last record.
        NewsRecordHelper.save(mChannelCode, mGson.toJson(streams));
        mNewsRecord = NewsRecordHelper.getLastNewsRecord(mChannelCode);

    }

    @Override
    public void onFollowTopicSuccess(CommonResponse response) {

    }

    @Override
    public void onPostCommentSuccess(CommentResponse commentResponse) {
        // Success ("200") and failure both show the server's message m as a toast.
        if (commentResponse.s.equals("200")) { // 评论成功

            ToastUtil.show(mActivity, commentResponse.m);
        } else {
            ToastUtil.show(mActivity, commentResponse.m);
        }
    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse likeResponse) {

    }

    /**
     * Removes from mNewsList every row whose card id and object_type match a row in the incoming
     * batch. It runs whenever the list is non-empty. Every card, albums included, is parsed as
     * News to read its id, so each id must be non-null.
     */
    private void dealRepeat(List<Stream> streams) {
        if (!ListUtils.isEmpty(mNewsList)) {
            for (int i = 0; i < mNewsList.size(); i++) {
                Stream nStream = mNewsList.get(i);
                News newsOld = mGson.fromJson(mGson.toJson(nStream.card), new TypeToken<News>() {}.getType());
                for (Stream stream : streams) {
                    News newsNew = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());
                    if (newsOld.id.equals(newsNew.id) && stream.object_type.equals(nStream.object_type)) {
                        mNewsList.remove(i);
                        // 删除后下一项前移到当前位置
                        i--;
                        KLog.e(nStream);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows a terms dialog that cannot be dismissed by touching outside it. Agreeing stores a flag
     * through PreUtils, and disagreeing shows a reminder toast. The two links in the custom view
     * each open a page in the web view.
     */
    private void showUserTerm() {
        View customView = new MaterialDialog.Builder(mActivity)
                .title(R.string.reminder)
                .customView(R.layout.home_reminder, false) // 自定义view
                .positiveText(R.string.btn_agree)
                .negativeText(R.string.btn_disagree)
                .canceledOnTouchOutside(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                })
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which == DialogAction.NEUTRAL) {
                        } else if (which == DialogAction.POSITIVE) {
                            PreUtils.putString("", "1"); // 用户同意
                        } else if (which == DialogAction.NEGATIVE) {
                            ToastUtil.show(mActivity, R.string.btn_agree_click_use);
                        }
                    }
                }).show().getCustomView();

        TextView tipsUserTerm = (TextView) customView.findViewById(R.id.tips_user_term); // 用户协议
        tipsUserTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "https://portal.example/about/privacy");
                startActivity(intent);
            }
        });
        TextView tipsPrivacy = (TextView) customView.findViewById(R.id.tips_privacy); // 隐私声明
        tipsPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "https://portal.example/about/agreement");
                startActivity(intent);
            }
        });
    }

    /**
     * Opens a share board with five platforms. Picking one shares mShareWeb to that platform and
     * reports to mShareListener, so mShareWeb must be set first, as the share click handler does.
     */
    public void showShare() {
        new ShareAction(mActivity).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {// 点击的是微信好友平台，分享网页
                            KLog.e("点击微信");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.QQ) {
                            KLog.e("点击QQ");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (share_media == SHARE_MEDIA.QZONE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                }).open();
    }

    @Override
    public void onError() {
        // The tip view is shown on any failure. The retry state appears only when nothing is
        // listed, and its retry button runs loadData.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        // The spinner is ended only while a refresh is running, so a failed load-more leaves it
        // untouched.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // A failed load-more is marked failed and its page is requested again next time.
        if (nowPage > 0) {
            nowPage = nowPage - 1;
            mNewsAdapter.loadMoreComplete();
        }
        // Posted on failure too, so a tab-started refresh is reported complete whether it
        // succeeded or failed.
        postRefreshCompletedEvent();
    }

    /**
     * Posts TabRefreshCompletedEvent only for a refresh started from onRefreshEvent. Clearing the
     * flag means it is posted once per such refresh, whether the success or the error path calls
     * first.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * Runs for a user pull-down as well as for the beginRefreshing call in onRefreshEvent.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network the refresh is cancelled and only the tip view is shown; nowPage and
        // the list stay as they were.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }

        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());
        Map<String, String> params = new HashMap<>();
        if (!userJson.isEmpty()) {
            params.put("token", user.token);
        }
        // A refresh always restarts at page 0, so the next load-more asks for page 1, and the
        // reply is prepended in onGetTopicPostListSuccess. Unlike loadData, this request also
        // carries request_state 1.
        nowPage = 0;
        params.put("page", "0");
        params.put("id", mTopicId);
        params.put("type", mChannelCode);
        params.put("request_state", "1");

        mPresenter.getTopicPostList(params);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        Map<String, String> params = new HashMap<>();

        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());
        if (!userJson.isEmpty()) {
            params.put("token", user.token);
        }
        // The page is incremented before the request. onError steps it back on failure.
        nowPage = nowPage + 1;
        KLog.e("NowPage:" + String.valueOf(nowPage));

        // Each page request carries the topic id, the channel code as type, and the new page
        // number. For example, after a refresh and two load-mores it asks for page 2.
        params.put("id", mTopicId);
        params.put("type", mChannelCode);
        params.put("page", String.valueOf(nowPage));
        mPresenter.getTopicPostList(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(final TabRefreshEvent event) {
        if (event.getChannelCode().equals(mChannelCode)) {// 频道code一致时，才刷新内容
            // A refresh that is already running absorbs the event.
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                return;
            }

            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            // Set only after the checks pass, so a rejected event never posts a completion.
            isClickTabRefreshing = true;

            if (event.isHomeTab()) {
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                // On the home tab, the icon is swapped for a loading image and spun around its
                // centre, one turn per 800 ms, repeating without end.
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);
                // Built once and reused for later tab refreshes.
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0f, 360f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }
                ImageView tabIcon = bottomBarItem.getImageView();
                tabIcon.setAnimation(mRotateAnimation);
                tabIcon.startAnimation(mRotateAnimation);
            }
            isHomeTabRefresh = event.isHomeTab();
            mRvNews.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
            //主动触发下拉刷新，最终回调本类的onBGARefreshLayoutBeginRefreshing()方法
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        // An event for another channel is left in place; only a fragment with a matching channel
        // code removes it.
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }

        EventBus.getDefault().removeStickyEvent(event);
        // position indexes mNewsList and must still be in range.
        int position = event.getPosition();
        Stream stream = mNewsList.get(position);
        News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());

        // Only cards with video_detail_info take the returned playback progress. The card is
        // rebuilt from the updated News as a fastjson JSONObject, so later reads see the new
        // progress.
        if (news.video_detail_info != null) {
            long progress = event.getProgress();
            news.video_detail_info.progress = progress;
            stream.card = com.alibaba.fastjson.JSONObject.parseObject(mGson.toJson(news));
        }

        // A delete flag removes the row, and the notify below redraws either change.
        if (event.getDelEvent()) {
            mNewsList.remove(position);
        }

        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while the fragment is started.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here keeps a stopped fragment from refreshing or editing its list in
        // response to events.
        unregisterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy" + mChannelCode);
    }

}
