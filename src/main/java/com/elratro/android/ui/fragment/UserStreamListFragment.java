/*
 * Shows one user's stream (request type "2" with the "uid" argument) as a paged list with
 * pull-to-refresh and adapter-driven load more. Requests go through StreamListPresenter, and its
 * replies arrive in onGetStreamListSuccess, onPostStreamLikeSuccess, onPostCommentSuccess and
 * onError. Row clicks turn the row's card into a News or Album by a Gson round trip and open a
 * matching screen. Child clicks first need a stored user, then open a profile or topic, send a
 * like or comment, or share. nowPage and isLoadingMore are shared between the request methods and
 * the callbacks, and EventBus delivers tab-refresh and detail-close events only between onStart
 * and onStop.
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
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.chaychan.library.BottomBarItem;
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
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.Stream;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.entity.Video;
import com.elratro.android.model.entity.VideoEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.event.TabRefreshCompletedEvent;
import com.elratro.android.model.event.TabRefreshEvent;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.presenter.StreamListPresenter;
import com.elratro.android.presenter.view.lStreamListView;
import com.elratro.android.ui.activity.AlbumDetailActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.TopicDetailActivity;
import com.elratro.android.ui.activity.UserHomeActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.StreamListAdapter;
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
 * Acts as the presenter's view, the refresh layout's delegate and the adapter's load-more
 * listener; the click listener part has no cases.
 */
public class UserStreamListFragment extends
        BaseFragment<StreamListPresenter> implements lStreamListView,
        BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = UserStreamListFragment.class.getSimpleName();
    @Bind(R.id.tip_view)
    TipView mTipView;

    @Bind(R.id.rl_nodata)
    RelativeLayout mLlNoData;

    /**
     * Read from the "cid" argument; tab-refresh and detail-close events are matched against it, so
     * only events for this channel are handled.
     */
    private String mChannelCode;
    /**
     * Read from the "uid" argument and sent as the uid parameter of every stream request.
     */
    private String mChannelUserId;

    @Bind(R.id.refresh_layout)
    public BGARefreshLayout mRefreshLayout;

    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.rv_stream)
    PowerfulRecyclerView mRvNews;
    /**
     * Zero-based page of the last stream request: reset to 0 on pull-to-refresh, raised by one
     * before each load-more request and lowered again when that request fails.
     * onGetStreamListSuccess uses it to choose whether new rows go on top or at the bottom.
     */
    private int nowPage;
    /**
     * Created in initListener only when isVideoList is false. When isVideoList is true it must
     * already be assigned before initListener runs, because it is used there without a null check.
     */
    protected BaseQuickAdapter mNewsAdapter;
    /**
     * Comes from the "isVideoList" argument, default false. It decides whether initListener
     * creates a StreamListAdapter and whether it adds the listener that stops playback when a
     * player row is detached.
     */
    private boolean isVideoList;
    private boolean isFollowChannel;
    private boolean isRecommendChannel;
    /**
     * Set when a tab-refresh event starts a refresh; postRefreshCompletedEvent posts one
     * completion event and clears it, so only refreshes started from a tab report back.
     */
    private boolean isClickTabRefreshing;
    private boolean isHomeTabRefresh;

    /**
     * The adapter is built over this same list, so it is changed in place and followed by a notify
     * call rather than replaced.
     */
    private List<Stream> mNewsList = new ArrayList<>();

    private Gson mGson = new Gson();
    private NewsRecord mNewsRecord;
    //当前item的position
    private int mItemPosition;
    /**
     * Row of the most recent like request, read back in onPostStreamLikeSuccess. A second tap
     * before the first reply arrives overwrites it, so that reply updates the later row.
     */
    private int mLikePosition;
    /**
     * True from a load-more request until its success or error callback; onError checks it to undo
     * the page increment.
     */
    private boolean isLoadingMore;
    /**
     * Built on the first home-tab refresh and reused afterwards: one full turn around its centre
     * every 800 ms, repeated without end.
     */
    private RotateAnimation mRotateAnimation;
    protected UMShareAPI mShareAPI;
    protected UMAuthListener mAuthListener;
    protected UMShareListener mShareListener;
    /**
     * Share content built by the share child click and read when a platform is picked on the share
     * board.
     */
    protected UMWeb mShareWeb;


    @Override
    protected StreamListPresenter createPresenter() {
        // The presenter gets this fragment as its view and reports back through the success
        // callbacks and onError.
        return new StreamListPresenter(this);
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_stream_list;
    }

    @Override
    public void initView(View view) {
        mRvNews.setNestedScrollingEnabled(false);
        // A one-column grid lays the rows out as a plain vertical list.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));
        BGANormalRefreshViewHolder mRefreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        mRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        mRefreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        mRefreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        mRefreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        // The delegate receives the begin-refresh and begin-loading-more callbacks. Loading more
        // is left to the adapter, since onBGARefreshLayoutBeginLoadingMore returns false.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(mRefreshViewHolder);
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // The arguments must exist and hold a "cid" string, since mChannelCode is dereferenced
        // just below and in both event handlers.
        mChannelCode = getArguments().getString("cid");
        mChannelUserId = getArguments().getString("uid");
        isVideoList = getArguments().getBoolean("isVideoList", false);
        // Index 0 of the channel_code array sets the follow flag and index 1 sets the recommend
        // flag.
        String[] channelCodeArr = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(channelCodeArr[1]);
        isFollowChannel = mChannelCode.equals(channelCodeArr[0]);
    }

    @Override
    public void initListener() {
        if (!isVideoList) {
            mNewsAdapter = new StreamListAdapter(getContext(),mChannelCode, mNewsList);
        }
        mRvNews.setAdapter(mNewsAdapter);
        // Rows of type status or post become a News; album rows become an Album; a row of any
        // other type does nothing on click.
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Stream item = mNewsList.get(position);
                if (item.object_type.equals("status")||item.object_type.equals("post")){
                    News news = mGson.fromJson(mGson.toJson(item.card),
                            new TypeToken<News>() {
                            }.getType());
                    Intent intent;
                    String itemId = news.id;
                    String detailUrl = news.share_data.url;
                    // For status posts, has_video equal to 1 opens the video screen. Otherwise
                    // has_image equal to 1 opens the image status screen, and any other value
                    // opens the text screen.
                    if (news.post_type.equals("status")) {
                        if (String.valueOf(news.has_video) != null &&news.has_video==1 ) {
                            intent = new Intent(mActivity, StatusVideoActivity.class);
                            Video video = news.video;
                            // Stays empty when the post has no video or its url is empty, so the
                            // videoUrl extra is always present.
                            String url = "";
                            if (video != null && !TextUtils.isEmpty(video.url)) {
                                url = video.url;
                            }
                            intent.putExtra("videoUrl", url);
                            //视频当前进度
                            if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                    && url.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                                long progress = JZMediaManager.getCurrentPosition();
                                if (progress != 0) {
                                    intent.putExtra("progress", progress);
                                }
                            }
                        } else {
                            intent = new Intent(mActivity, StatusTextActivity.class);
                            if (news.has_image ==1) {
                                intent = new Intent(mActivity, StatusActivity.class);
                            }
                        }
                    } else {
                        // For other post types, a share url takes precedence over a source url.
                        // Either one opens the web view with just the url and news extras and
                        // returns early, skipping the common extras below; with neither url, the
                        // news detail screen is used.
                        KLog.e("---"+news);
                        intent = new Intent(mActivity, NewsDetailActivity.class);
                        if (news.meta._page_share_url != null) {
                            intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("url", news.meta.get_page_share_url());
                            intent.putExtra("news", new Gson().toJson(news));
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
                    // Every non-web screen receives the same six extras. position and channelCode
                    // allow a later DetailCloseEvent to find this row again.
                    intent.putExtra("news", mGson.toJson(news));
                    intent.putExtra("channelCode", mChannelCode);
                    intent.putExtra("position", position);
                    intent.putExtra("detailUrl", detailUrl);
                    intent.putExtra("groupId", news.group_id);
                    intent.putExtra("itemId", itemId);
                    startActivity(intent);
                }else if(item.object_type.equals("album")){
                    // The album card is passed on as JSON, with its id converted to a string.
                    Album album=mGson.fromJson(mGson.toJson(item.card),
                            new TypeToken<Album>() {
                            }.getType());
                    String albumStr=mGson.toJson(album);
                    Intent intent = new Intent(mActivity,AlbumDetailActivity.class);
                    intent.putExtra("Album",albumStr);
                    intent.putExtra("Id",String.valueOf(album.id));
                    startActivity(intent);
                }

            }
        });
        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // The stored user is read again on each child click, so a login made elsewhere
                // applies without reloading the list.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson,
                        new TypeToken<UserEntity>() {
                        }.getType()) : null;
                // With no stored user, the login screen opens and the click is dropped. Only if
                // startActivity throws does handling fall through to the switch with mUser still
                // null.
                if (mUser == null) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Row index of the last child click.
                mItemPosition = position;
                Stream stream = mNewsList.get(position);
                switch (view.getId()) {
                    case R.id.iv_hd_avatar://头像
                        Intent intent = new Intent(mActivity, UserHomeActivity.class);
                        intent.putExtra("user", mGson.toJson(stream.user));
                        startActivity(intent);
                        break;
                    case R.id.tv_topic://话题
                        // The card's topic must be non-null, since its id is read directly.
                        News mnews = mGson.fromJson(mGson.toJson(stream.card),
                                new TypeToken<News>() {
                                }.getType());
                        Topic topic = mnews.topic;
                        Intent intent1 = new Intent(mActivity, TopicDetailActivity.class);
                        intent1.putExtra("topic_id", topic.id);
                        intent1.putExtra("topic", mGson.toJson(topic));
                        startActivity(intent1);
                        break;
                    case R.id.tv_like_count://点赞
                        // Likes apply only to status and post rows. The row is stored in
                        // mLikePosition because onPostStreamLikeSuccess finds the row it updates
                        // by that field.
                        if (stream.object_type.equals("status")||stream.object_type.equals("post")) {
                            News news = mGson.fromJson(mGson.toJson(stream.card),
                                    new TypeToken<News>() {
                                    }.getType());
                            Map<String, String> params = new HashMap<>();
                            params.put("post_id", news.id);
                            params.put("type",news.post_type);
                            params.put("token", mUser != null ? mUser.token : "");
                            mLikePosition = position;
                            mPresenter.postStreamLike(params);
                        }
                        break;
                    case R.id.iv_share:
                        if ((stream.object_type.equals("status")||stream.object_type.equals("post"))){
                            News news = mGson.fromJson(mGson.toJson(stream.card),
                                    new TypeToken<News>() {
                                    }.getType());
                            // The shared web item combines the card's share_data url, title,
                            // description and image. showShare then opens the board, which shares
                            // mShareWeb to the chosen platform.
                            mShareAPI=UMShareAPI.get(getContext());
                            UMImage image = new UMImage(getContext(),
                                    news.share_data.img);
                            mShareWeb = new UMWeb(news.share_data.url);
                            mShareWeb.setTitle(news.share_data.title);
                            mShareWeb.setThumb(image);
                            mShareWeb.setDescription(news.share_data.desc);
                            showShare();
                        }

                        break;
                    case R.id.tv_comment_count:
                        if (stream.object_type.equals("status")||stream.object_type.equals("post")){
                            News news = mGson.fromJson(mGson.toJson(stream.card),
                                    new TypeToken<News>() {
                                    }.getType());
                            // The comment dialog takes 1 to 50 characters. The text is read and
                            // sent only when the positive button is pressed; the other buttons do
                            // nothing.
                            new MaterialDialog.Builder(mActivity)
                                    .title(R.string.post_comment_title)
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .inputRangeRes(1, 50, R.color.colorAccent)
                                    .input(R.string.empty,R.string.empty,new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog,  CharSequence input) {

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
                                            switch (which) {
                                                case NEUTRAL:
                                                    break;
                                                case POSITIVE:
                                                    // The post id and token come from the row and user
                                                    // captured when the dialog was opened, not from the
                                                    // state at the time of the press.
                                                    String content = dialog.getInputEditText().getText().toString();
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("post_id", news.id);
                                                    params.put("content", content);
                                                    params.put("token", mUser != null ? mUser.token : "");
                                                    mPresenter.postComment(params);
                                                    break;
                                                case NEGATIVE:
                                                    break;
                                            }
                                        }
                                    }).show();
                        }break;
                }
            }
        });
        // Load more is triggered by the adapter when the list reaches its end, which calls
        // onLoadMoreRequested.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // Runs for every detached row; rows without a video_player view give null and
                    // are skipped.
                    MyJZVideoPlayerStandard jzvd = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                    // Only the row whose player holds the url now playing matters. Releasing all
                    // videos stops playback once that row leaves the screen, unless the current
                    // player is fullscreen.
                    if (jzvd != null && jzvd.jzDataSource != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        // 2 is the fullscreen mode; a fullscreen player keeps playing
                        if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void loadData() {
        // The loading state stays up until onGetStreamListSuccess or onError replaces it.
        mStateView.showLoading();
        mNewsRecord = null;
        if (mNewsRecord == null) {
            mNewsRecord = new NewsRecord();
            // The first load asks for page 0 of the user's stream and adds a token only when a
            // user is stored.
            Map<String, String> params = new HashMap<>();
            params.put("type", "2");
            params.put("uid", mChannelUserId);
            params.put("page", "0");
            if(mUser!=null) {
                params.put("token",mUser.token);
            }
            mPresenter.getStreamList(params);

        } else {
            List<Stream> result = NewsRecordHelper.convertToStreamList(mNewsRecord.getJson());
            mNewsAdapter.notifyDataSetChanged();
            mNewsList.addAll(result);
            mStateView.showContent();
        }
    }

    @Override
    public void onGetStreamListSuccess(List<Stream> streamList) {
        // Any finished request first ends the pull-to-refresh animation and clears the load-more
        // flag, and reports a tab-started refresh as complete.
        mRefreshLayout.endRefreshing();
        isLoadingMore = false;
        postRefreshCompletedEvent();
        // An empty list with an empty reply shows the empty state and the no-data view, then
        // stops. The first non-empty reply switches from loading to content.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(streamList)) {
                mStateView.showEmpty();
                mLlNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                mStateView.showContent();
            }
        }
        // An empty reply on a list that already has rows means there are no more pages, so a toast
        // is shown and load more is ended.
        if (ListUtils.isEmpty(streamList)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_message_now));
            mNewsAdapter.loadMoreEnd();
        } else {
            dealRepeat(streamList);
            // Page 0 is a refresh, so its rows go above the existing ones. For example, with 10
            // rows shown and a refresh returning 3, the new rows become 0 to 2 and the old ones
            // move to 3 to 12. Any later page is appended at the end.
            if (nowPage == 0) {
                //添加到顶部
                mNewsList.addAll(0, streamList);
            } else {
                //添加到底部
                mNewsList.addAll(streamList);
            }
            mNewsAdapter.notifyDataSetChanged();
        }
        // Settles the adapter's load-more footer: ended for an empty reply, otherwise marked
        // complete so the next page can be requested.
        if (ListUtils.isEmpty(streamList)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onPostCommentSuccess(CommentResponse response) {
        if (response.s.equals("200")) {
            ToastUtil.show(mActivity, response.m);
        } else {
            ToastUtil.show(mActivity, response.m);
        }
    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse response) {
        // A status of "200" means the like went through. The row's card is rebuilt with the
        // returned flag and num; any other status only shows the message.
        if (response.s.equals("200")) {
            // mLikePosition is the row whose like was last tapped.
            Stream stream = mNewsList.get(mLikePosition);
            News news = mGson.fromJson(mGson.toJson(stream.card),
                    new TypeToken<News>() {
                    }.getType());
            news.liked = response.d.get("flag");
            news.likenum = response.d.get("num");
            // Depends on News.toString returning JSON text. The parse, serialize and parse steps
            // give a fresh JSONObject that replaces the row's card.
            JSONObject jsonObject = JSONObject.parseObject(news.toString());
            // JSONObject转换成String
            String res = jsonObject.toJSONString();
            // String转换成JSONObject
            JSONObject jso = JSONObject.parseObject(res);

            stream.card = jso;
            // setData replaces the row at mLikePosition, while the change notification is sent for
            // mLikePosition + 1, one more than the list index.
            mNewsAdapter.setData(mLikePosition, stream);
            mNewsAdapter.notifyItemChanged(mLikePosition + 1);
        } else {
            ToastUtil.show(mActivity, response.m);
        }
    }

    private void dealRepeat(List<Stream> data) {
        if (!ListUtils.isEmpty(mNewsList)) {
            int size = mNewsList.size();
            int length = data.size();
        }
    }

    /**
     * 分享
     */
    public void showShare() {
        // Opens a share board listing five platforms. Picking one starts a second ShareAction for
        // that platform with mShareWeb and mShareListener, so mShareWeb must be set before this is
        // called.
        new ShareAction(mActivity)
                .setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if(share_media == SHARE_MEDIA.WEIXIN) {
                            KLog.e("点击微信");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();

                        }
                        else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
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
                })
                .open();
    }

    @Override
    public void onError() {
        // The tip view appears for every failed request.
        mTipView.show();
        // A failed load more rolls nowPage back so the next attempt asks for the same page. For
        // example, a request for page 2 fails, nowPage goes back to 1, and the retry raises it to
        // 2 again.
        if (isLoadingMore) {
            isLoadingMore = false;
            nowPage = nowPage - 1;
            mNewsAdapter.loadMoreComplete();
        }
        // The retry state replaces the list only when nothing has been loaded yet; rows already
        // shown stay visible.
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // Also posted on failure, so the tab that started the refresh is told it ended either way.
        postRefreshCompletedEvent();
    }


    private void postRefreshCompletedEvent() {
        // Clearing the flag after posting keeps a later load-more reply from posting the event
        // again.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false, so the refresh layout runs no load more of its own; paging comes from the
        // adapter's onLoadMoreRequested.
        return false;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network, the tip view is shown and a running refresh animation is ended so the
        // layout does not keep spinning; no request is sent.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        // A refresh restarts paging at page 0. This request carries no token, unlike the first
        // load and load-more requests.
        nowPage = 0;
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("uid", mChannelUserId);
        params.put("page", "0");
        mPresenter.getStreamList(params);
    }
    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        Map<String, String> params = new HashMap<>();
        // Gson gives null for the empty default, so the empty check below guards the token read.
        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!userJson.isEmpty()) {
            params.put("token", user.token);
        }
        // The page is raised and isLoadingMore set before the request, so onError knows to roll
        // the page back.
        nowPage = nowPage + 1;
        isLoadingMore = true;
        KLog.e("NowPage:" + String.valueOf(nowPage));
        params.put("type", "2");
        params.put("uid", mChannelUserId);
        params.put("page", String.valueOf(nowPage));
        mPresenter.getStreamList(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent refreshEvent) {
        // Events for other channels, a refresh already running, or no network are ignored; the
        // no-network case only shows the tip view.
        if (!refreshEvent.getChannelCode().equals(mChannelCode)) {
            return;
        }

        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            return;
        }

        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            return;
        }
        // Set before refreshing so the completion event is posted whether the request succeeds or
        // fails.
        isClickTabRefreshing = true;

        if (refreshEvent.isHomeTab()) {
            BottomBarItem bottomBarItem = refreshEvent.getBottomBarItem();
            // On the home tab, the bottom bar icon switches to the loading image and spins with
            // the shared rotate animation.
            bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
            bottomBarItem.setStatus(true);

            if (mRotateAnimation == null) {
                mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                        .RELATIVE_TO_SELF, 0.5f);
                mRotateAnimation.setDuration(800);
                mRotateAnimation.setRepeatCount(Animation.INFINITE);
            }

            ImageView iconImageView = bottomBarItem.getImageView();
            iconImageView.setAnimation(mRotateAnimation);
            iconImageView.startAnimation(mRotateAnimation);
        }

        isHomeTabRefresh = refreshEvent.isHomeTab();

        // Scrolling to the top first makes the refresh header visible. beginRefreshing then calls
        // onBGARefreshLayoutBeginRefreshing, which sends the page 0 request.
        mRvNews.scrollToPosition(0);
        mRefreshLayout.beginRefreshing();
    }

    /**
     * Sticky, so an event posted while this fragment was stopped is still delivered when onStart
     * registers it. It is removed once handled, so it is applied only once. position
     * must be a valid index into mNewsList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
        // Events for other channels are left sticky and are not removed here.
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        int position = event.getPosition();
        int commentCount = event.getCommentCount();
        Stream mstream = mNewsList.get(position);
        // Only status and post rows are updated; for any other row the event is consumed with no
        // change.
        if (mstream.object_type.equals("status")||mstream.object_type.equals("post")) {
            News news = mGson.fromJson(mGson.toJson(mstream.card),
                    new TypeToken<News>() {
                    }.getType());
            // The comment count from the detail screen replaces the card's count; video progress
            // is copied only when the card has video_detail_info.
            news.comment_count = commentCount;
            if (news.video_detail_info != null) {
                long progress = event.getProgress();
                VideoEntity video = news.video_detail_info;
                video.progress = progress;
            }
            // The converted copy is written back as the row's card before any removal.
            mstream.card = JSONObject.parseObject(mGson.toJson(news));
            // When the event marks a deletion, the row is removed, and the full notify redraws
            // every row.
            if (event.getDelEvent()) {
                mNewsList.remove(position);
            }
            mNewsAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onRefreshEvent is not sticky, so tab-refresh events posted while stopped are not
        // received; only the sticky detail-close event arrives late.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy" + mChannelCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
