/*
 * Shows one channel's feed of streams in a pull-to-refresh list with a fixed header and paged
 * loading. Pull-to-refresh, a tab re-click (TabRefreshEvent) and adapter load-more all build a
 * request map and hand it to StreamListPresenter.getFeedList. Results come back through
 * onGetStreamListSuccess or onError, which merge into mNewsList and keep the page counter, refresh
 * state and tab spinner in step. Row and child clicks parse each stream's loose card JSON to
 * choose a detail screen, or to send a comment, like or share. The like result is matched back to
 * its row through mLikeItem, and shared state (nowPage, isClickTabRefreshing) ties the request and
 * result halves together.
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
import com.alibaba.fastjson.JSONObject;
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
import com.elratro.android.ui.activity.AlbumListActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.NewsDetailActivity;
import com.elratro.android.ui.activity.StatusActivity;
import com.elratro.android.ui.activity.StatusTextActivity;
import com.elratro.android.ui.activity.StatusVideoActivity;
import com.elratro.android.ui.activity.TopicDetailActivity;
import com.elratro.android.ui.activity.TopicHotActivity;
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
 * Acts as the presenter's view, the refresh layout's delegate, a click listener and the adapter's
 * load-more listener, so most callbacks into this screen arrive here.
 */
public class FeedListFragment extends BaseFragment<StreamListPresenter> implements lStreamListView,
        BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = FeedListFragment.class.getSimpleName();
    /**
     * The four view fields are filled by FeedListFragment$$ViewBinder by layout id and cleared
     * again by its unbind, so they are only usable between those calls.
     */
    TipView mTipView;
    BGARefreshLayout mRefreshLayout;
    FrameLayout mFlContent;
    PowerfulRecyclerView mRvNews;

    /**
     * Backing list handed to the adapter. Click handlers index it with the adapter position, new
     * pull-to-refresh results are inserted at its front and load-more results are appended at its
     * end.
     */
    private List<Stream> mNewsList = new ArrayList<Stream>();

    /**
     * One Gson instance serves both for turning stream cards into typed entities and for writing
     * JSON intent extras.
     */
    private Gson mGson = new Gson();

    protected UMShareAPI mShareAPI;
    protected UMShareListener mShareListener;
    protected UMAuthListener mAuthListener;
    protected UMWeb mShareWeb;

    /**
     * Assigned in initListener only when isVideoList is false, and every later adapter call goes
     * through this field.
     */
    protected BaseQuickAdapter mNewsAdapter;

    /**
     * Holds the record last saved for this channel; onGetStreamListSuccess refreshes it after each
     * successful load.
     */
    private NewsRecord mNewsRecord;
    private String mChannelCode;
    private String mChannelUserId;
    /**
     * Set from the last TabRefreshEvent; when true, a successful load reports completion so the
     * bottom-bar spinner can stop.
     */
    private boolean isHomeTabRefresh;
    private boolean isFollowChannel;
    private boolean isRecommendChannel;
    /**
     * Selects between building StreamListAdapter here and adding the video detach listener in
     * initListener.
     */
    private boolean isVideoList;
    /**
     * Built on the first home-tab refresh and reused afterwards, so repeated tab clicks do not
     * create new animations.
     */
    private RotateAnimation mRotateAnimation;
    /**
     * Row index of the last child click; onPostStreamLikeSuccess overwrites it with the liked
     * item's current index.
     */
    private int mItemPosition;
    /**
     * The stream whose like request is in flight; its identity lets the result find the row even
     * if the list shifted meanwhile.
     */
    private Stream mLikeItem;
    /**
     * Set only by onRefreshEvent and cleared by postRefreshCompletedEvent, so
     * TabRefreshCompletedEvent is posted at most once per tab-triggered refresh.
     */
    private boolean isClickTabRefreshing;
    /**
     * Page of the request in flight: 0 for a refresh, incremented on each load-more and
     * decremented again by onError when a load-more fails.
     */
    private int nowPage;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_stream_list;
    }

    @Override
    protected StreamListPresenter createPresenter() {
        return new StreamListPresenter(this);
    }

    /**
     * Loading, empty and retry states are drawn inside mFlContent rather than over the whole
     * fragment.
     */
    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View rootView) {
        mRefreshLayout.setDelegate(this);

        // A grid with a span count of 1 lays rows out as a single vertical column.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the refresh layout watch mRvNews's scroll so it knows when the list is at its top.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
    }

    @Override
    public void initData() {
        // The "cid" argument must be present: loadData, pull-to-refresh and load-more all call
        // mChannelCode.equals and would fail on null.
        mChannelCode = getArguments().getString("cid");
        // Retry restarts the first-page load, which shows the loading state again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        // The adapter shares mNewsList directly, so later changes to the list only need a notify
        // call.
        if (!isVideoList) {
            mNewsAdapter = new StreamListAdapter(getContext(), mChannelCode, mNewsList);
        }

        mRvNews.setAdapter(mNewsAdapter);
        // The header's two links open the full album list (type "all") and the hot-topic list;
        // they do not depend on any row.
        View headerView = View.inflate(getContext(), R.layout.micro_feed_header, null);
        TextView tv_lesson = headerView.findViewById(R.id.tv_lesson);
        TextView tv_topic = headerView.findViewById(R.id.tv_topic);
        tv_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AlbumListActivity.class);
                intent.putExtra("type", "all");
                getContext().startActivity(intent);
            }
        });

        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TopicHotActivity.class);
                getContext().startActivity(intent);
            }
        });

        // Adding this one header shifts every data row down by one in the RecyclerView, which
        // onPostStreamLikeSuccess accounts for with its +1.
        mNewsAdapter.addHeaderView(headerView);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used directly as an index into mNewsList.
                Stream stream = mNewsList.get(position);

                // Only "status", "post" and "album" object types lead anywhere; a row of any other
                // type ignores the click.
                if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                    // The card is serialized and parsed again because it is held as loose JSON
                    // (onPostStreamLikeSuccess stores a JSONObject there); the round trip yields a
                    // typed News.
                    News mCardstatus = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                    }.getType());

                    String itemId = mCardstatus.id;

                    String detailUrl = mCardstatus.share_data.url;
                    Intent intent;
                    // A "status" post opens a video screen when has_video is 1, otherwise the
                    // image screen when has_image is 1, otherwise the text screen.
                    if (mCardstatus.post_type.equals("status")) {
                        if (String.valueOf(mCardstatus.has_video) != null && mCardstatus.has_video == 1) {
                            Video mCardVideoItem = mCardstatus.video;
                            String url = "";
                            if (mCardVideoItem != null && !TextUtils.isEmpty(mCardVideoItem.url)) {
                                url = mCardVideoItem.url;
                            }
                            intent = new Intent(mActivity, StatusVideoActivity.class);
                            intent.putExtra("videoUrl", url);
                            // Passes the shared player's position when it plays this video, so
                            // playback can continue. A position of 0 is left out.
                            if (JZMediaManager.instance() != null && JzvdMgr.getCurrentJzvd() != null
                                    && url.equals(String.valueOf(JZMediaManager.getCurrentUrl()))) {
                                long currentPosition = JZMediaManager.instance().getCurrentPosition();
                                if (currentPosition != 0) {
                                    intent.putExtra("progress", currentPosition);
                                }
                            }
                        } else {
                            intent = new Intent(mActivity, StatusTextActivity.class);
                            // StatusTextActivity is chosen first and replaced only when has_image
                            // is exactly 1.
                            if (mCardstatus.has_image == 1) {
                                intent = new Intent(mActivity, StatusActivity.class);
                            }
                        }
                    } else {
                        KLog.e(
                                "---" + mCardstatus);
                        intent = new Intent(mActivity, NewsDetailActivity.class);

                        // For other post types a share-page URL wins over a source URL; either one
                        // opens WebViewActivity and returns at once, so those intents carry only
                        // "url" and "news", not the extras added below.
                        if (mCardstatus.meta._page_share_url != null) {
                            intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("url", mCardstatus.meta.get_page_share_url());
                            intent.putExtra("news", new Gson().toJson(mCardstatus));
                            startActivity(intent);
                            return;
                        }

                        if (mCardstatus.meta._page_source_url != null) {
                            intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("url", mCardstatus.meta.get_page_source_url());
                            intent.putExtra("news", new Gson().toJson(mCardstatus));
                            startActivity(intent);
                            return;
                        }
                    }
                    // Common extras for every other screen chosen above; "position" is this row's
                    // index in mNewsList.
                    intent.putExtra("news", mGson.toJson(mCardstatus));
                    intent.putExtra("channelCode", mChannelCode);
                    intent.putExtra("position", position);
                    intent.putExtra("detailUrl", detailUrl);
                    intent.putExtra("groupId", mCardstatus.group_id);
                    intent.putExtra("itemId", itemId);
                    startActivity(intent);

                } else if (stream.object_type.equals("album")) {
                    Album album = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<Album>() {
                    }.getType());

                    String mJsondata = mGson.toJson(album);
                    Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
                    intent.putExtra("Album", mJsondata);
                    intent.putExtra("Id", String.valueOf(album.id));
                    startActivity(intent);
                }
            }
        });

        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The saved user is re-read on every child click, so a login finished elsewhere
                // takes effect without rebuilding the fragment. Gson returns null for the empty
                // default, which leaves mUser null.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? (UserEntity) mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                KLog.e(" Log Click");

                // Remembers the clicked row.
                mItemPosition = position;

                // With no saved user every child action is replaced by the login screen; only if
                // starting it throws does the click go on to the actions below.
                if (mUser == null) {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(loginIntent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Stream stream = mNewsList.get(position);

                // Each case keys on the clicked child view's id inside the row.
                switch (view.getId()) {
                    case R.id.iv_hd_avatar:
                        Intent intent = new Intent(mActivity, UserHomeActivity.class);
                        intent.putExtra("user", mGson.toJson(stream.user));
                        startActivity(intent);
                        break;
                    case R.id.tv_comment_count:
                        if (stream.object_type.equals("status")||stream.object_type.equals("post")) {
                            final News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                            }.getType());

                            // The comment text must be 1 to 50 characters; the input and show
                            // callbacks do nothing, and all submission happens in onAny.
                            new MaterialDialog.Builder(mActivity)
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
                                        public void onShow(DialogInterface dialogInterface) {

                                        }
                                    })
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Only the positive button sends; the comment is
                                            // posted for news.id with the user's token, or an
                                            // empty token when none is loaded, and the reply
                                            // arrives in onPostCommentSuccess.
                                            if (which != DialogAction.NEUTRAL) {
                                                if (which == DialogAction.POSITIVE) {
                                                    String mCommentContent = dialog.getInputEditText().getText().toString();
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("post_id", news.id);
                                                    map.put("content", mCommentContent);
                                                    map.put("token", mUser != null ? mUser.token : "");
                                                    mPresenter.postComment(map);
                                                } else if (which == DialogAction.NEGATIVE) {

                                                }
                                            }

                                        }
                                    })
                                    .show();
                        }
                        break;
                    case R.id.tv_like_count:
                        if (stream.object_type.equals("status")||stream.object_type.equals("post")) {
                            News mCardstatus = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                            }.getType());

                            Map<String, String> map = new HashMap<>();
                            map.put("post_id", mCardstatus.id);
                            map.put("type", mCardstatus.post_type);
                            // The stream object itself is remembered, not its index, so
                            // onPostStreamLikeSuccess can find it again with indexOf.
                            mLikeItem = stream;
                            map.put("token", mUser != null ? mUser.token : "");
                            mPresenter.postStreamLike(map);
                        }
                        break;
                    case R.id.iv_share:
                        if (stream.object_type.equals("status") || stream.object_type.equals("post")) {
                            News mCardstatus = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                            }.getType());

                            // Builds the share page from the card's share_data (URL, title,
                            // thumbnail, description) into mShareWeb, which showShare then sends
                            // to whichever platform the user picks.
                            mShareAPI = UMShareAPI.get(getContext());
                            UMImage shareImageThumb = new UMImage(getContext(), mCardstatus.share_data.img);
                            mShareWeb = new UMWeb(mCardstatus.share_data.url);
                            mShareWeb.setTitle(mCardstatus.share_data.title);//标题
                            mShareWeb.setThumb(shareImageThumb);  //缩略图
                            mShareWeb.setDescription(mCardstatus.share_data.desc);//描述
                            showShare();
                        }
                        break;
                    // Unlike the other cases there is no object_type check here; any row whose
                    // card parses to a News with a topic opens that topic's detail screen.
                    case R.id.tv_topic:
                        News news = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
                        }.getType());
                        Topic mCardTopic = news.topic;
                        Intent topicIntent = new Intent(mActivity, TopicDetailActivity.class);
                        topicIntent.putExtra("topic_id", mCardTopic.id);
                        topicIntent.putExtra("topic", mGson.toJson(mCardTopic));
                        startActivity(topicIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        // Scrolling near the end of the list calls onLoadMoreRequested, which fetches the next
        // page.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);

        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzVideoPlayerStandard = view.findViewById(R.id.video_player);
                    // When a row holding the video that is currently playing is detached, all
                    // playback is released, unless the current player's currentScreen is 2.
                    if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.jzDataSource != null && jzVideoPlayerStandard.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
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
        // Shows the loading state and clears mNewsRecord, so the request below is built and sent
        // and the method returns there.
        mStateView.showLoading();
        mNewsRecord = null;
        if (mNewsRecord == null) {
            mNewsRecord = new NewsRecord();
            Map<String, String> mapHome = new HashMap<>();
            String userJson = PreUtils.getString("userJson", "");
            UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
            }.getType());

            // A token is sent only when a user JSON is saved; an empty string means no user, and
            // the request goes without one.
            if (!userJson.isEmpty()) {
                mapHome.put("token", user.token);
            }
            // The first page is page "0"; type is "1" except for the "recommend" channel, which
            // asks for "3". Pull-to-refresh and load-more use the same rule.
            mapHome.put("page", "0");
            mapHome.put("type", "1");
            if (mChannelCode.equals("recommend")) {
                mapHome.put("type", "3");
            }
            mPresenter.getFeedList(mapHome);
            return;
        }

        if (System.currentTimeMillis() - mNewsRecord.getTime() > 24 * 60 * 60) {
            NewsRecordHelper.save(mChannelCode, "");
        }

        List<Stream> data = NewsRecordHelper.convertToStreamList(mNewsRecord.getJson());
        mNewsAdapter.notifyDataSetChanged();
        mNewsList.addAll(data);
        dealRepeat(data);
        mStateView.showContent();
        KLog.e(mNewsRecord.getTime() - System.currentTimeMillis());
        if (System.currentTimeMillis() - mNewsRecord.getTime() > 60 * 100) {
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onGetStreamListSuccess(List<Stream> streamList) {

        // Ends the pull-to-refresh animation whether this result came from a refresh or from
        // load-more.
        mRefreshLayout.endRefreshing();
        if (isHomeTabRefresh) {
            postRefreshCompletedEvent();
        }

        // With nothing shown yet, an empty result shows the empty state and stops here; a
        // non-empty one switches to content.
        if (ListUtils.isEmpty(mNewsList)) {
            if (ListUtils.isEmpty(streamList)) {
                mStateView.showEmpty();
                return;
            } else {
                mStateView.showContent();
            }
        }

        // An empty page with rows already shown means no more data: a toast appears and the
        // adapter stops asking for further pages.
        if (ListUtils.isEmpty(streamList)) {
            UIUtils.showToast(UIUtils.getString(R.string.no_more_message_now));
            mNewsAdapter.loadMoreEnd();
            return;
        }

        // Held copies of incoming items are removed first, so an item returned again appears once,
        // at its new place.
        dealRepeat(streamList);

        // Page 0 (a refresh) is put in front of the current rows; later pages go at the end.
        // Example: rows [A,B] and a refresh returning [C,B] give [C,B,A] after dealRepeat drops
        // the old B.
        if (nowPage == 0)
            mNewsList.addAll(0, streamList);
         else mNewsList.addAll(streamList);


        mNewsAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(streamList)) {
            mNewsAdapter.loadMoreEnd();
        } else {
            mNewsAdapter.loadMoreComplete();
        }
        // Only this batch, not the whole list, is saved for the channel, and the stored record is
        // read back into mNewsRecord.
        NewsRecordHelper.save(mChannelCode, mGson.toJson(streamList));
        mNewsRecord = NewsRecordHelper.getLastNewsRecord(mChannelCode);
    }

    @Override
    public void onPostCommentSuccess(CommentResponse response) {
        // The server's message is shown as a toast whether or not the status is "200".
        if (response.s.equals("200")) {
            ToastUtil.show(mActivity, response.m);
        } else {
            ToastUtil.show(mActivity, response.m);
        }
    }

    @Override
    public void onPostStreamLikeSuccess(LikeResponse response) {
        if (response.s.equals("200")) {
            // The liked item is looked up again, since clicks and refreshes may have moved it
            // since the request was sent.
            mItemPosition = mNewsList.indexOf(mLikeItem);
            if (mItemPosition < 0) {
                return;
            }
            Stream stream = mNewsList.get(mItemPosition);

            News mCardstatus = mGson.fromJson(mGson.toJson(stream.card), new TypeToken<News>() {
            }.getType());

            // The response's "flag" and "num" values replace the card's liked state and like
            // count.
            mCardstatus.liked = response.d.get("flag");
            mCardstatus.likenum = response.d.get("num");

            // The updated News is turned back into loose JSON by parsing its toString() output;
            // the second parse re-reads that JSON's own string form, and the result replaces the
            // stream's card.
            JSONObject jsonObject = JSONObject.parseObject(mCardstatus.toString());
            jsonObject = JSONObject.parseObject(jsonObject.toJSONString());
            stream.card = jsonObject;
            mNewsAdapter.setData(mItemPosition, stream);
            // The adapter row is one higher than the list index because of the header view.
            // Example: a liked item at list index 3 is refreshed as adapter row 4.
            mNewsAdapter.notifyItemChanged(mItemPosition + 1);
        } else {
            ToastUtil.show(mActivity, response.m);
        }
    }

    /**
     * Compares every held item with every incoming one by card id and object_type and removes each
     * held item that matches, so incoming items replace stale copies. Each comparison parses both
     * cards, so the cost grows with held count × incoming count, and every card id must be
     * non-null.
     */
    private void dealRepeat(List<Stream> data) {
        // Matching runs whenever items are held.
        if (!ListUtils.isEmpty(mNewsList)) {
            for (int j = 0; j < mNewsList.size(); j++) {
                Stream old = mNewsList.get(j);
                News oldNews = mGson.fromJson(mGson.toJson(old.card), new TypeToken<News>() {
                }.getType());
                for (Stream newStream : data) {
                    News news = mGson.fromJson(mGson.toJson(newStream.card), new TypeToken<News>() {
                    }.getType());
                    if (oldNews.id.equals(news.id) && newStream.object_type.equals(old.object_type)) {
                        // After removing index j the next item slides into slot j, so j is stepped
                        // back to check it. Example: held [A,B,C] with B matched removes index 1,
                        // then the loop goes on with C now at index 1.
                        mNewsList.remove(j);
                        j--;
                        KLog.e(old);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Opens a share board with five platforms; whichever is picked receives mShareWeb with
     * mShareListener as callback, so mShareWeb must already be built, as the iv_share child click
     * does.
     */
    public void showShare() {
        new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            KLog.e("点击微信");
                            new ShareAction(mActivity).setPlatform(share_media).withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            new ShareAction(mActivity).setPlatform(share_media).withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(mActivity).setPlatform(share_media).withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.QQ) {
                            KLog.e("点击QQ");
                            new ShareAction(mActivity).setPlatform(share_media).withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.QZONE) {
                            new ShareAction(mActivity).setPlatform(share_media).withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        }
                    }
                }).open();

    }

    @Override
    public void onError() {
        // A failure always shows the tip, and shows the retry state only when no rows are held, so
        // rows already on screen stay visible.
        mTipView.show();
        if (ListUtils.isEmpty(mNewsList)) {
            mStateView.showRetry();
        }
        // A failed refresh just stops its animation; a failed load-more steps nowPage back so the
        // next request asks for the same page again. Example: page 3 fails, nowPage returns to 2,
        // and the next load-more asks for 3.
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        } else if (nowPage > 0) {
            nowPage--;
            mNewsAdapter.loadMoreComplete();
        }
        // Unlike success, failure reports completion regardless of isHomeTabRefresh, so a tab
        // spinner stops either way.
        postRefreshCompletedEvent();
    }

    private void postRefreshCompletedEvent() {
        // Posts completion only for refreshes started from a tab click and clears the flag, so
        // later refreshes do not post it again.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network the tip is shown and any running refresh animation is stopped, and no
        // request is sent.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                mRefreshLayout.endRefreshing();
            }
            return;
        }

        Map<String, String> mapRefresh = new HashMap<>();
        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());

        if (!userJson.isEmpty()) {
            mapRefresh.put("token", user.token);
        }

        // A refresh always restarts paging at 0, which also tells onGetStreamListSuccess to put
        // the result in front.
        nowPage = 0;
        mapRefresh.put("page", "0");
        mapRefresh.put("type", "1");
        if (mChannelCode.equals("recommend")) {
            mapRefresh.put("type", "3");
        }
        mPresenter.getFeedList(mapRefresh);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false because paging is driven by the adapter's onLoadMoreRequested, not by the
        // refresh layout.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        Map<String, String> mapLoadMore = new HashMap<>();
        String userJson = PreUtils.getString("userJson", "");
        UserEntity user = mGson.fromJson(userJson, new TypeToken<UserEntity>() {
        }.getType());

        if (!userJson.isEmpty()) {
            mapLoadMore.put("token", user.token);
        }

        // The page is advanced before the request goes out; onError undoes this if the request
        // fails.
        nowPage++;
        KLog.e("NowPage:" + String.valueOf(nowPage));
        mapLoadMore.put("page", String.valueOf(nowPage));
        mapLoadMore.put("type", "1");
        if (mChannelCode.equals("recommend")) {
            mapLoadMore.put("type", "3");
        }
        mPresenter.getFeedList(mapLoadMore);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDetailCloseEvent(DetailCloseEvent event) {
    }

    /**
     * Reacts only to refresh events for this channel that arrive while no refresh is running, so
     * repeated tab clicks do not stack requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        if (event.getChannelCode().equals(mChannelCode) && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
                mTipView.show();
                return;
            }
            // Marks this refresh as tab-triggered so its end, success or failure, posts
            // TabRefreshCompletedEvent.
            isClickTabRefreshing = true;
            if (event.isHomeTab()) {
                BottomBarItem bottomBarItem = event.getBottomBarItem();
                bottomBarItem.setIconSelectedResourceId(R.mipmap.tab_loading);
                bottomBarItem.setStatus(true);
                // The home-tab icon spins 0 to 360 degrees about its centre every 800 ms and
                // repeats without end, until the tab reacts to the completion event.
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(800);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                }
                ImageView icon = bottomBarItem.getImageView();
                icon.setAnimation(mRotateAnimation);
                icon.startAnimation(mRotateAnimation);
            }
            isHomeTabRefresh = event.isHomeTab();
            mRvNews.scrollToPosition(0);
            // Scrolls to the top first so the refresh header is in view; beginRefreshing then
            // leads to onBGARefreshLayoutBeginRefreshing through the delegate set in initView.
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Event delivery is tied to onStart and onStop, so tab refresh events only reach this
        // fragment while it is started.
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
        // Shares whatever mShareWeb was last built for; only the iv_share id is handled.
        switch (v.getId()) {
            case R.id.iv_share:
                showShare();
                break;
        }
    }
}
