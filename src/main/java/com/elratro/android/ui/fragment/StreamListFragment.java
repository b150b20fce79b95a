/*
 * Shows one channel's stream feed in a pull-to-refresh list and routes taps on its rows to detail
 * screens, login, comment, like and share actions. List requests go through
 * StreamListPresenter.getStreamList with a page number kept in nowPage: loadData and
 * pull-to-refresh ask for page 0, and load-more increments it. The presenter answers through
 * onGetStreamListSuccess or onError, which end the refresh and load-more states, fold the batch
 * into mNewsList and cache it through NewsRecordHelper. Tab-refresh and detail-close events arrive
 * over EventBus only between onStart and onStop; the detail event is sticky, so one posted in
 * between still arrives.
 */
package com.elratro.android.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;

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

public class StreamListFragment extends BaseFragment<StreamListPresenter> implements lStreamListView,
        BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = StreamListFragment.class.getSimpleName();

    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.rv_stream)
    PowerfulRecyclerView mRvNews;
    /**
     * Channel code from the "cid" argument; events are matched against it and cached batches are
     * saved under it.
     */
    private String mChannelCode;
    /**
     * Set in initData from the channel_code string array: index 1 marks the recommend channel,
     * index 0 the follow channel.
     */
    private boolean isRecommendChannel, isFollowChannel;
    /**
     * True from a tab-bar tap refresh until postRefreshCompletedEvent has posted its one
     * TabRefreshCompletedEvent.
     */
    private boolean isClickTabRefreshing;
    /**
     * Whether the current tab-tap refresh came from the home tab; a successful load posts the
     * completed event only then.
     */
    private boolean isHomeTabRefresh;
    private boolean isVideoList;
    /**
     * Rows shown in the list; for non-video lists this same list is given to StreamListAdapter, so
     * it is changed in place and followed by an adapter notify.
     */
    private List<Stream> mNewsList = new ArrayList<>();
    protected BaseQuickAdapter mNewsAdapter;
    private String mChannelUserId;
    /**
     * Built on the first home-tab refresh and reused afterwards to spin the bottom-bar icon.
     */
    private RotateAnimation mRotateAnimation;

    private Gson mGson = new Gson();

    /**
     * Last cached batch for this channel, read back from NewsRecordHelper after each successful
     * load.
     */
    private NewsRecord mNewsRecord;

    protected UMShareAPI mShareAPI = null;
    /**
     * Web link built by the last share click; showShare and its board callbacks read it.
     */
    protected UMWeb mShareWeb;
    protected UMAuthListener mAuthListener;

    protected UMShareListener mShareListener;

    /**
     * Row index of the last child click.
     */
    private int mItemPosition;
    /**
     * Row whose like request is in flight, kept by reference so the response can find it even if
     * rows have shifted.
     */
    private Stream mLikeItem;
    /**
     * Page number of the latest list request: 0 for a refresh, incremented per load-more and
     * rolled back by one when that load fails.
     */
    private int nowPage;
    /**
     * Set while a load-more request is pending, so onError knows to undo the page increment.
     */
    private boolean mLoadingMore;

    /**
     * Gives the presenter this fragment as its view, so request results come back through the
     * lStreamListView callbacks below.
     */
    @Override
    protected StreamListPresenter createPresenter() {
        return new StreamListPresenter(this);
    }

    /**
     * Supplies the content frame as the root for the loading, empty and retry states shown through
     * mStateView.
     */
    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View v) {
        mRefreshLayout.setDelegate(this);
        // A grid with one span lays the rows out as a single column.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity,1));
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        bgaNormalRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        bgaNormalRefreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        bgaNormalRefreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        bgaNormalRefreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
        // Lets the refresh layout watch the recycler view for its own load-more; this fragment
        // declines that in onBGARefreshLayoutBeginLoadingMore and pages through the adapter
        // instead.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // The "cid" argument must be present, since mChannelCode is dereferenced just below and in
        // both event handlers.
        mChannelCode = getArguments().getString("cid");
        mChannelUserId = getArguments().getString("uid");
        isVideoList = getArguments().getBoolean("isVideoList", false);
        String[] myStringArray = UIUtils.getStringArr(R.array.channel_code);
        isRecommendChannel = mChannelCode.equals(myStringArray[1]);
        isFollowChannel = mChannelCode.equals(myStringArray[0]);

        // The retry button of the error state reruns the first-page load.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        // The adapter is created here only for non-video lists; for video lists the protected
        // mNewsAdapter must already hold an adapter, since the calls below use it.
        if (!isVideoList) {
            mNewsAdapter = new StreamListAdapter(getContext(), mChannelCode, mNewsList);
        }
        mRvNews.setAdapter(mNewsAdapter);

        // Row taps: the generic card is turned into a typed object by a Gson round trip (serialize
        // the card, parse it as News or Album), and object_type picks the screen to open.
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mNewsList directly, so adapter positions must match list
                // indices.
                Stream stream = mNewsList.get(position);
                Intent intent;
                if (stream.object_type.equals("status") || stream.object_type.equals("post")) { //文章列表
                    News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                    }.getType());
                    String newsId = news.id;
                    String detailUrl = news.share_data.url;
                    //分享URL
                    if (news.post_type.equals("status")){
                        //动态
                        if (String.valueOf(news.has_video) !=null && news.has_video == 1){
                            // Status posts with has_video 1 open the video screen, passing the
                            // video URL, or an empty string when the post has no video URL.
                            Video video = news.video;
                            String ShareUrl = "";
                            if (video != null &&!TextUtils.isEmpty(video.url)){
                                ShareUrl =video.url;
                            }
                            intent = new Intent(mActivity, StatusVideoActivity.class);
                            //播放器相关设置
                            intent.putExtra("videoUrl", ShareUrl);
                            //如果有进度则写入进度
                            if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                    && ShareUrl.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {//不为空，说明在播放视频
                                // The position is added only when the current player holds this
                                // same URL, so the video screen receives the list player's
                                // progress; a position of 0 is left out.
                                long progress = JZMediaManager.getCurrentPosition();
                                if (progress != 0) {
                                    intent.putExtra("progress", progress);
                                }
                            }
                        } else {
                            // Status posts without video open the image screen when has_image is 1
                            // and the text screen otherwise.
                            intent = new Intent(mActivity, StatusTextActivity.class);
                            if (news.has_image == 1){
                                intent = new Intent(mActivity, StatusActivity.class);
                            }
                        }

                    }else { //文章详情
                        KLog.e("---"+news);
                        // Other post types default to the article screen, but a page share URL, or
                        // failing that a page source URL, sends the post to the web view instead;
                        // the early return skips the extras below.
                        intent = new Intent(mActivity, NewsDetailActivity.class);

                        if (news.meta._page_share_url !=null){
                            Intent mIntent = new Intent(mActivity, WebViewActivity.class);
                            mIntent.putExtra("url", news.meta.get_page_share_url());
                            mIntent.putExtra("news", new Gson().toJson(news));
                            startActivity(mIntent);
                            return;
                        } else if (news.meta._page_source_url !=null){
                            Intent mIntent = new Intent(mActivity, WebViewActivity.class);
                            mIntent.putExtra("url", news.meta.get_page_source_url());
                            mIntent.putExtra("news", new Gson().toJson(news));
                            startActivity(mIntent);
                            return;
                        }
                    }

                    intent.putExtra("news", mGson.toJson(news));
                    intent.putExtra("channelCode", mChannelCode);
                    intent.putExtra("position", position);
                    intent.putExtra("detailUrl", detailUrl);
                    intent.putExtra("groupId", news.group_id);
                    intent.putExtra("itemId", newsId);

                    startActivity(intent);
                } else if (stream.object_type.equals("album")) { //组图列表
                    // Albums open their detail screen with the album as JSON and its id as a
                    // string.
                    Album album = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<Album>() {
                    }.getType());
                    String albumJson = mGson.toJson(album);
                    intent = new Intent(mActivity, AlbumDetailActivity.class);
                    intent.putExtra("Album", albumJson);
                    intent.putExtra("Id",String.valueOf(album.id));
                    startActivity(intent);
                }
            }
        });
        // Child-view taps need a logged-in user: the stored user JSON is reread on every tap, and
        // when no user is found the login screen opens instead of the action.
        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson !=null? mGson.fromJson(mUserJson, new TypeToken<UserEntity>(){}.getType()) : null;
                KLog.e(" Log Click");
                mItemPosition = position;
                if (mUser == null) {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(loginIntent);
                        return;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                Stream stream = mNewsList.get(position);
                switch (view.getId()) {
                    // Topic label: opens the topic screen with the post's topic id and the topic
                    // as JSON.
                    case R.id.tv_topic: //话题
                        News topic_news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                        }.getType());
                        Topic topic = topic_news.topic;
                        Intent intent = new Intent(mActivity, TopicDetailActivity.class);
                        intent.putExtra("topic_id", topic.id);
                        intent.putExtra("topic", mGson.toJson(topic));
                        startActivity(intent);
                        break;

                    case R.id.iv_hd_avatar: //头像
                        // Avatar: opens the author's home screen with the stream's user as JSON.
                        Intent UserIntent = new Intent(mActivity, UserHomeActivity.class);
                        UserIntent.putExtra("user",mGson.toJson(stream.user));
                        startActivity(UserIntent);
                        break;
                    case R.id.tv_comment_count: //评论数量
                        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                            final News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                            }.getType());
                            // Comment count: opens a dialog limiting input to 1 to 50 characters;
                            // only the submit button sends post_id, content and the user token to
                            // the presenter, whose reply lands in onPostCommentSuccess.
                            new MaterialDialog.Builder(mActivity)
                                    .title(R.string.post_comment_title)
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .inputRangeRes(1, 50, R.color.colorAccent)
                                    .input(R.string.empty, R.string.empty, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                        }
                                    })
                                    .positiveText(R.string.btn_submit) // 设置确定按钮
                                    .negativeText(R.string.btn_cancel) // 设置取消按钮
                                    .showListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                        }
                                    })
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if(which == DialogAction.NEUTRAL){
                                            }else if (which == DialogAction.POSITIVE){
                                                String content = dialog.getInputEditText().getText().toString();
                                                Map<String, String> params = new HashMap<>();
                                                params.put("post_id", news.id);
                                                params.put("content", content);
                                                params.put("token", mUser != null ?mUser.token : "");
                                                mPresenter.postComment(params);
                                            }else if (which == DialogAction.NEGATIVE){

                                            }
                                        }
                                    })
                                    .show();
                        }
                        break;
                    case R.id.tv_like_count: //热度
                        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                            final News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                            }.getType());
                            // Like: sends post_id, post type and token, and keeps the row in
                            // mLikeItem so onPostStreamLikeSuccess can update it.
                            Map<String, String> params = new HashMap<>();
                            params.put("post_id", news.id);
                            params.put("type", news.post_type);
                            params.put("token", mUser != null ? mUser.token : "");
                            mLikeItem = stream;
                            mPresenter.postStreamLike(params);
                        }
                        break;
                    case R.id.iv_share: //分享
                        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                            final News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                            }.getType());
                            // Share: the post's share_data supplies the URL, thumbnail image,
                            // title and description of mShareWeb before the board opens.
                            mShareAPI = UMShareAPI.get(getContext());
                            UMImage thumb = new UMImage(getContext(), news.share_data.img);
                            mShareWeb = new UMWeb(news.share_data.url);
                            mShareWeb.setTitle(news.share_data.title);//标题
                            mShareWeb.setThumb(thumb);  //缩略图
                            mShareWeb.setDescription(news.share_data.desc);//描述
                            showShare();
                        }
                        break;
                        default:
                            break;
                }
            }
        });
        // Paging is driven by the adapter: reaching the end of the list calls onLoadMoreRequested.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);

        if (isVideoList) {
            // For video lists, a player scrolled off screen while holding the current URL stops
            // all playback, unless the current player is in full-screen mode.
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzvd = view.findViewById(R.id.video_player);
                    if (jzvd != null && jzvd.jzDataSource != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        // 2: full-screen mode, keep playing
                        if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_stream_list;
    }

    /**
     * First load: shows the loading state and requests page 0, adding the stored user's token when
     * user JSON is saved; the reply comes to onGetStreamListSuccess or onError.
     */
    @Override
    protected void loadData() {
        mStateView.showLoading();
        mNewsRecord = null;
        if (mNewsRecord == null) { //无缓存数据，去请求
            mNewsRecord = new NewsRecord();
            Map<String, String> params = new HashMap<>();
            String jStr = PreUtils.getString("userJson", "");
            UserEntity user = mGson.fromJson(jStr, new TypeToken<UserEntity>() {}.getType());
            // The parsed user is read only when the stored JSON is non-empty, so a logged-out
            // request carries no token.
            if (!jStr.isEmpty()) {
                params.put("token", user.token);
            }
            params.put("page", "0");
            mPresenter.getStreamList(params);
        } else {
            //有缓存文件，首先加载本地缓存文件
            if (System.currentTimeMillis() - mNewsRecord.getTime() > 24 * 60 * 60) {
                NewsRecordHelper.save(mChannelCode, "");
            }

            List<Stream> newsList = NewsRecordHelper.convertToStreamList(mNewsRecord.getJson());
            mNewsAdapter.notifyDataSetChanged();
            mNewsList.addAll(newsList);
            dealRepeat(newsList);
            mStateView.showContent();
            KLog.e(mNewsRecord.getTime() - System.currentTimeMillis());
            if (System.currentTimeMillis() - mNewsRecord.getTime() > 100 * 60) {
                mRefreshLayout.beginRefreshing();
            }

        }
    }

    /**
     * Serves page 0 and later pages alike; refresh and load-more states are cleared first, so they
     * end even when the batch is empty.
     */
    @Override
    public void onGetStreamListSuccess(List<Stream> list) {
        mRefreshLayout.endRefreshing();
        mLoadingMore = false;
        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }

        // With no rows shown yet, an empty batch means the channel has nothing and the empty state
        // replaces the loader; otherwise the content is revealed.
        if(ListUtils.isEmpty(mNewsList)) {
            if(ListUtils.isEmpty(list)) {
                mStateView.showEmpty();
                return;
            }
            mStateView.showContent();
        }

        // An empty batch while rows are already shown only reports that nothing new came and stops
        // further load-more.
        if (ListUtils.isEmpty(list)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_message_now));
            mNewsAdapter.loadMoreEnd();
            return;
        }
        // Older copies of incoming items leave mNewsList first, so a returned item takes its new
        // place instead of appearing twice.
        dealRepeat(list);
        // Page 0 goes on top and later pages at the end; e.g. rows [A,B] plus a page-0 batch [C]
        // give [C,A,B], while a page-1 batch [C] gives [A,B,C].
        if(nowPage == 0){
            mNewsList.addAll(0,list);
        } else {
            mNewsList.addAll(list);
        }
        mNewsAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(list)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }

        // Only the newest batch is cached under the channel code, then read back into mNewsRecord.
        NewsRecordHelper.save(mChannelCode, mGson.toJson(list));
        mNewsRecord = NewsRecordHelper.getLastNewsRecord(mChannelCode);
    }

    @Override
    public void onPostCommentSuccess(CommentResponse commentResponse) {
        // The server's message is shown whatever status code comes back.
        if (commentResponse.s.equals("200")) {
            ToastUtil.show(mActivity, commentResponse.m);
        }else {
            ToastUtil.show(mActivity,commentResponse.m);
        }
    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse likeResponse) {
        if (likeResponse.s.equals("200")) {
            // The liked item is looked up again, since clicks and refreshes may have moved it
            // since the request was sent.
            mItemPosition = mNewsList.indexOf(mLikeItem);
            if (mItemPosition < 0) {
                return;
            }
            Stream stream = mNewsList.get(mItemPosition);
            // The card is read as News, given the new liked flag and like count from the response
            // keys flag and num, and written back as a fastjson JSONObject before the row is
            // replaced in the adapter.
            News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());
            news.liked = likeResponse.d.get("flag");
            news.likenum = likeResponse.d.get("num");
            stream.card = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.parseObject(news.toString()).toJSONString());
            mNewsAdapter.setData(mItemPosition, stream);
            mNewsAdapter.notifyItemChanged(mItemPosition + 1);
        }else {
            ToastUtil.show(mActivity,likeResponse.m);
        }
    }

    //加载数据删除重复数据
    private void dealRepeat(List<Stream> dataList) {
        // Runs whenever items are already shown.
        if (!ListUtils.isEmpty(mNewsList)) {
            // For each shown row, an incoming item with the same News id and object_type removes
            // that row, and i steps back so the row sliding into index i is checked next; e.g.
            // shown [1,2,3] with incoming [2] leaves [1,3].
            for (int i = 0; i < mNewsList.size(); i++) {
                Stream stream = mNewsList.get(i);
                News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                }.getType());
                for (Stream item : dataList) {
                    News newsItem = mGson.fromJson(mGson.toJson(item.card), new TypeToken<News>() {
                    }.getType());
                    if (news.id.equals(newsItem.id) && item.object_type.equals(stream.object_type)) {
                        mNewsList.remove(i);
                        i--;
                        KLog.e(stream);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 打开分享面板
     */
    public void showShare() {
        // Offers five platforms; whichever one is picked shares mShareWeb from the last share
        // click, with results going to mShareListener.
        new ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            KLog.e("点击微信");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE ) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (platform == SHARE_MEDIA.SINA) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (platform == SHARE_MEDIA.QQ) {
                            KLog.e("点击QQ");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        } else if (platform == SHARE_MEDIA.QZONE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                })
                .open();
    }

    /**
     * Failure path for any list request: shows the tip, falls back to the retry state only when no
     * rows are shown, and ends a running refresh.
     */
    @Override
    public void onError() {
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        if(mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        // A failed load-more undoes its page increment; e.g. a failing request for page 3 leaves
        // nowPage at 2, so the next load-more asks for page 3 again.
        if (mLoadingMore) {
            mLoadingMore = false;
            nowPage--;
            mNewsAdapter.loadMoreComplete();
        }
        postRefreshCompletedEvent();
    }

    /**
     * Posts the completed event at most once per tab-tap refresh, since the flag is cleared right
     * after posting.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            this.isClickTabRefreshing = false;
        }
    }

    /**
     * Pull-to-refresh, also reached through beginRefreshing: without a network it shows the tip
     * and closes the header; otherwise it resets nowPage to 0 and requests the first page.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        if(!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();

            if(mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        String jStr = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(jStr, new TypeToken<UserEntity>() {}.getType());
        if (!jStr.isEmpty()) {
            params.put("token", user.token);
        }
        nowPage = 0;
        params.put("page", "0");
        mPresenter.getStreamList(params);
    }

    /**
     * Returning false declines the refresh layout's own load-more; paging goes through the
     * adapter's onLoadMoreRequested instead.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

    /**
     * nowPage is incremented before it is sent and mLoadingMore is set, so onError can roll back;
     * e.g. after a refresh at page 0 the first load-more asks for page 1.
     */
    @Override
    public void onLoadMoreRequested() { //列表加载更多
        Map<String, String> params = new HashMap<>();
        String  jStr  =PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(jStr, new TypeToken<UserEntity>() {}.getType());
        if (!jStr.isEmpty()) {
            params.put("token", user.token);
        }
        nowPage++;
        mLoadingMore = true;
        KLog.e("NowPage:" +String.valueOf(nowPage));
        params.put("page", String.valueOf(nowPage));
        mPresenter.getStreamList(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent tabRefreshEvent) {
        String eventChannelCode = tabRefreshEvent.getChannelCode();
        // Acts only on taps for this channel and only while no refresh is running, so repeated
        // taps do not stack requests.
        if (eventChannelCode.equals(mChannelCode) && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) { //和当前code一致
            if(!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }

            // Marks the refresh as tab-initiated, so the completed event is posted when it ends.
            isClickTabRefreshing = true;
            if (tabRefreshEvent.isHomeTab()) {
                // Home-tab taps swap the tab's icon for a loading image and spin it.
                BottomBarItem bottomBarItem = tabRefreshEvent.getBottomBarItem();
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);

                if (mRotateAnimation == null) {
                    // One full turn about the icon's centre every 800 ms.
                    mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(-1); //设置循环动画
                }

                ImageView icon = bottomBarItem.getImageView();
                icon.setAnimation(mRotateAnimation);
                icon.startAnimation(mRotateAnimation);
            }
            this.isHomeTabRefresh = tabRefreshEvent.isHomeTab();

            // Scrolls to the top before starting the refresh; beginRefreshing then leads to
            // onBGARefreshLayoutBeginRefreshing, which sends the page-0 request.
            mRvNews.scrollToPosition(0);
            mRefreshLayout.beginRefreshing();
        }
    }

    //从Feed浏览点进Detail关闭时，刷新对应position的Feed
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent detailCloseEvent) {
        String eventChannelCode = detailCloseEvent.getChannelCode();
        if(!eventChannelCode.equals(mChannelCode)) { //和当前频道code不一样直接返回
            return;
        }

        // The event is removed only after the channel matches, so fragments of other channels
        // leave it for the right one.
        EventBus.getDefault().removeStickyEvent(detailCloseEvent);
        // The event's position indexes mNewsList directly, so it must still point at the same row.
        int position = detailCloseEvent.getPosition();
        int commentCount = detailCloseEvent.getCommentCount();
        Stream stream = mNewsList.get(position);
        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
            // The card gets the new comment count and, for posts with video details, the playback
            // position, then is stored back as a fastjson JSONObject; a delete flag also removes
            // the row.
            News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {}.getType());
            news.comment_count = commentCount;

            if (news.video_detail_info != null) {
                long progress = detailCloseEvent.getProgress();
                news.video_detail_info.progress = progress;
            }
            stream.card = com.alibaba.fastjson.JSONObject.parseObject(mGson.toJson(news));
            if (detailCloseEvent.getDelEvent()) {
                mNewsList.remove(position);
            }
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions exist only between onStart and onStop; the sticky detail event covers what
        // is posted in between.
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

    /**
     * Share-button clicks routed here reuse mShareWeb from the last share that was built.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                showShare();
        }
    }

}
