/*
 * Shows one album with its cover, title, price, item list, description and comments, along with
 * buy, subscribe, comment and share actions. Setup reads the album JSON and id from the launching
 * Intent, then asks the presenter for the album info, its items and the first comment page. The
 * on...Success callbacks fill the views and choose which bottom bar is shown from price,
 * subscription and ownership. Tapping an item either plays it in the embedded video player or
 * opens a separate screen for audio. mAlbum, mItem and mCommentItemPosition are shared between
 * click handlers and later callbacks, and several actions re-read the stored user from preferences
 * first.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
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
import com.elratro.android.helper.MediaplayerBinder;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.Comment;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.event.DetailCloseEvent;
import com.elratro.android.model.response.AlbumItemResponse;
import com.elratro.android.model.response.AlbumListResponse;
import com.elratro.android.model.response.AlbumResponse;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.presenter.AlbumDetailPresenter;
import com.elratro.android.presenter.view.lAlbumDetailView;
import com.elratro.android.ui.adapter.AlbumItemListAdapter;
import com.elratro.android.ui.adapter.CommentAdapter;
import com.elratro.android.ui.widget.JudgeNestedScrollView;
import com.elratro.android.ui.widget.PaymentPopupView;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.StatusBarUtil;
import com.elratro.android.utils.ToastUtil;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view through lAlbumDetailView, handles the clicks registered with this
 * in initView and initListener, and supplies comment paging through RequestLoadMoreListener.
 */
public class AlbumDetailActivity extends BaseActivity<AlbumDetailPresenter> implements lAlbumDetailView, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Package-private and unannotated because the generated binder assigns them directly; each is
     * null before binding and again after unbind.
     */
    LinearLayout mLlNavBar;
    ImageView mIvBack;
    ImageView mIvDetail;
    FrameLayout mFlContent;
    ImageView mIvBg;
    TextView mTvTitle;
    TextView mTvPlayTitle;
    ImageView mIvAvatar;
    TextView mTvShortDetail;
    TextView mTvAlbumPrice;
    MyJZVideoPlayerStandard mVideoPlayer;
    JudgeNestedScrollView mJNScrollView;
    TextView mTvItemCount;
    PowerfulRecyclerView mRvItem;
    TextView mTvDesc;
    LinearLayout mLlComment;
    PowerfulRecyclerView mRvComment;
    TextView mTvCommentCount;
    LinearLayout mLlBuyBar;
    LinearLayout mLlBottomBar;
    Button mBtnSubscribe;
    Button mBtnSee;
    Button mBtnBuy;
    TextView mTvComment;
    ImageView mIvComment;
    ImageView mIvSnsShare;

    // data
    private Gson mGson = new Gson();
    protected Activity mActivity;
    protected StateView mStateView;

    /**
     * Starts as the Intent's id and is replaced with a video item's id when that item is played;
     * it is the comment key fallback while mAlbum is null.
     */
    protected String mItemId;
    protected String mAlbumData;
    public static final String USER_DATA = "user";
    /**
     * Intent extra keys: ALBUM_DATA carries the album as JSON, and ITEM_ID carries the id sent to
     * the info and item requests.
     */
    public static final String ALBUM_DATA = "Album";
    public static final String ITEM_ID = "Id";
    /**
     * Filled first from the ALBUM_DATA extra when present, then replaced by onGetAlbumInfoSuccess;
     * it stays null until one of them happens.
     */
    protected Album mAlbum;
    /**
     * The item last played in the embedded player, null until then. Liking and posting comments
     * need it, and comment paging switches to its post id once it is set.
     */
    protected News mItem;

    protected BaseQuickAdapter mItemAdapter;
    private List<News> mItemList = new ArrayList<>();
    public List<Comment> mCommentList = new ArrayList<>();
    private CommentAdapter mCommentAdapter;
    /**
     * Row index of the comment last tapped. The child-click handler writes it and the like and
     * delete callbacks read it. A second tap before a reply arrives moves it, so the reply then
     * updates the newer row.
     */
    private int mCommentItemPosition;
    private TextView descTv;

    /**
     * Index of the item whose video.playing flag is true. It starts at 0, so the first tap on
     * another row clears item 0's flag.
     */
    private int mPlayPosition = 0;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private BroadcastReceiver broadcastReceiver, playerReceiver;
    private String[] musics;
    private MediaPlayer mediaPlayer;
    private MediaplayerBinder bindService;
    private boolean isPause = false;
    private int current_item = 0;
    private boolean isBindService = false;

    /**
     * Stores this in mActivity, which the delete dialog, login intents, audio intent and share
     * actions later use as their context.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_album_detail;
    }

    @Override
    protected com.elratro.android.presenter.AlbumDetailPresenter createPresenter() {
        return new AlbumDetailPresenter(this);
    }

    /**
     * Wires the header icons, makes the status bar translucent over the nav bar, lays the item
     * list out horizontally and sets the player controls, all before reading the Intent. The same
     * param map, holding the id plus the token when a user is stored, goes to both the album-info
     * and the item-list requests.
     */
    @Override
    public void initView() {
        super.initView();
        mIvBack.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);

        StatusBarUtil.setTranslucentForImageView(this, 0, mLlNavBar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvItem.setLayoutManager(linearLayoutManager);

        mVideoPlayer.setAllControlsVisiblity(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        mVideoPlayer.titleTextView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // A missing extra leaves mItemId null, and that null is then put as the id.
        mItemId = intent.getStringExtra(ITEM_ID);
        // 专辑变量
        mAlbumData = intent.getStringExtra(ALBUM_DATA);
        if (mAlbumData != null) {
            mAlbum = mGson.fromJson(mAlbumData, new TypeToken<Album>() {
            }.getType());
        }

        // 加载专辑详情页
        final Map<String, String> param = new HashMap<>();
        // The preference defaults to an empty string, which marks that no user is signed in. Gson
        // parses an empty string to null, so mUser is null in that case and no token is added.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());

        if (!mUserJson.isEmpty()) {
            param.put("token", this.mUser.token);
        }

        param.put("id", mItemId);
        mPresenter.getAlbumInfo(param);
        // 获取子集的新闻详情列表
        mPresenter.getAlbumItemList(param);

        // StateView wraps mFlContent, with the network-error layout for retries and the not-found
        // layout for empty results.
        mStateView = StateView.inject(mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);
    }

    /**
     * The comment adapter is created here, and loadCommentData runs last because it clears and
     * notifies that adapter. Calling it before the adapter exists would dereference null.
     */
    @Override
    public void initListener() {
        super.initListener();
        mBtnSee.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mBtnSubscribe.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mIvSnsShare.setOnClickListener(this);

        mCommentAdapter = new CommentAdapter(this, R.layout.item_comment, mCommentList);
        mRvComment.setAdapter(mCommentAdapter);
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                KLog.e(" Log Click");
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                if (AlbumDetailActivity.this.mUser == null) {
                    Intent intent = new Intent(BaseActivity.getCurrentActivity(), LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Stored before any request is sent, so the like or delete callback can find the
                // same row.
                mCommentItemPosition = position;
                switch (view.getId()) {
                    case R.id.tv_like_count:
                        KLog.e("---" + mAlbum);
                        KLog.e("---" + mItem);
                        // A like sends the played item's id as post_id. Before any video item has
                        // been played no request is sent, and the tap has no visible effect.
                        Map<String, String> param2 = new HashMap<>();
                        if (mItem != null && !"".equals(mItem)) {
                            String postId = mItem.id;
                            if (postId != null) {
                                param2.put("post_id", postId);
                                param2.put("comment_id", mCommentAdapter.getItem(position).id);
                                param2.put("token", mUser != null ? mUser.token : "");
                                mPresenter.doCommentLike(param2);
                            }
                        }
                        break;
                    case R.id.tv_remove:// 删除操作
                        // Deletion asks for confirmation first. Only the positive button sends the
                        // request, using the position captured when the row was tapped.
                        new MaterialDialog.Builder(mActivity)
                            .content(R.string.post_comment_remove_tips)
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
                                            Comment comment = mCommentAdapter.getItem(position);
                                            Map<String, String> param4 = new HashMap<>();
                                            param4.put("id", comment.id);
                                            param4.put("token", mUser != null ? mUser.token : "");
                                            mPresenter.doDeleteComment(param4);
                                            break;
                                        case NEGATIVE:
                                            break;
                                    }
                                }
                            }).show();
                        break;
                }
            }
        });
        // With load-more enabled on mRvComment, further pages are requested through
        // onLoadMoreRequested.
        mCommentAdapter.setEnableLoadMore(true);
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment);
        mCommentAdapter.setHeaderAndEmpty(true);

        // comment
        loadCommentData();
    }

    /**
     * Builds a new adapter over mAlbum and mItemList each time it runs, replacing any earlier one.
     * It also installs the tap handler that decides whether an item plays and how.
     */
    public void initAlbumItemData() {
        mItemAdapter = new AlbumItemListAdapter(this, R.layout.item_item_list, mAlbum, mItemList);
        mRvItem.setAdapter(mItemAdapter);
        mItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final News item = mItemList.get(position);
                // The user is re-read on each tap; when none is stored the login screen opens and
                // the tap ends there.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;
                KLog.e(" Log Click");
                if (AlbumDetailActivity.this.mUser == null) {
                    Intent intent = new Intent(AlbumDetailActivity.this.mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                /**
                 * mAlbum.subscribed 已经订阅
                 * mAlbum.audition 列表中的视频可直接播放
                 * mAlbum.price 免费可直接播放
                 */
                if (mAlbum == null) {
                    return;
                }
                // An item is playable when the album is subscribed, the item id is in audition, or
                // the price string is exactly 0.00. For example, price 9.90 with subscribed 0 and
                // an item not in audition falls through to the toast at the end.
                if (mAlbum.subscribed > 0 || mAlbum.audition.contains(item.id) || mAlbum.price.equals("0.00")) {
                    if (mAlbum.type.equals("video")) {
                        mIvBg.setVisibility(View.GONE);
                        mVideoPlayer.setVisibility(View.VISIBLE);

                        mTvTitle.setVisibility(View.GONE);
                        mTvPlayTitle.setVisibility(View.VISIBLE);
                        mTvPlayTitle.setText(item.post_title);

                        mItemId = item.id;
                        mItem = item;
                        // 加载评论数量
                        if (Integer.valueOf(item.msgnum) > 0) {
                            mTvCommentCount.setVisibility(View.VISIBLE);
                            mTvCommentCount.setText(String.valueOf(item.msgnum));
                        }
                        // Moves the playing flag. With row 2 playing and row 5 tapped, row 2 is
                        // cleared and row 5 is set; tapping the playing row again just sets its
                        // flag once more.
                        if (mPlayPosition != position) {
                            mItemList.get(mPlayPosition).video.playing = false;
                        }
                        mPlayPosition = position;
                        mItemList.get(position).video.playing = true;
                        KLog.e("有视频地址，则直接播放");
                        // Only the v480 URL is used for inline playback.
                        playVideo(item.video.v480, item);
                    } else if (mAlbum.type.equals("audio")) {
                        // Audio items go to AlbumItemDetailActivity with the item as JSON plus its
                        // index, album id and id. The return skips the comment reload, the play
                        // report and the share update below.
                        String mNewsJson = mGson.toJson(item);
                        Intent intent = new Intent(mActivity, AlbumItemDetailActivity.class);
                        intent.putExtra("news", mNewsJson);
                        intent.putExtra("position", position);
                        intent.putExtra("AlbumId", item.album_id);
                        intent.putExtra("Id", item.id);
                        startActivity(intent);
                        return;
                    }

                    // Reached for video items and for any album type other than audio.
                    if (item.msgnum != null && Integer.valueOf(item.msgnum) > 0) {
                        mLlComment.setVisibility(View.VISIBLE);
                    }

                    // load comment
                    loadCommentData();

                    // Reports the play with the item id only; no token is sent.
                    Map<String, String> param3 = new HashMap<>();
                    param3.put("id", item.id);
                    mPresenter.doPlay(param3);

                    // From here on the share board shares this item instead of the album.
                    mShareAPI = UMShareAPI.get(mActivity);
                    UMImage image = new UMImage(mActivity, item.share_data.img);
                    mShareWeb = new UMWeb(item.share_data.url);
                    mShareWeb.setTitle(item.share_data.title);
                    mShareWeb.setThumb(image);
                    mShareWeb.setDescription(item.share_data.desc);

                    // 加载评论数量
                    if (Integer.valueOf(item.msgnum) > 0) {
                        mTvCommentCount.setVisibility(View.VISIBLE);
                        mTvCommentCount.setText(String.valueOf(item.msgnum));
                    }
                    return;
                }
                // Shown when none of the three play conditions holds.
                ToastUtil.showLong(mActivity, R.string.un_subscribe_tips);
            }

        });
    }

    @Override
    public void loadCommentData() {
        // mCommentList is cleared here, so the first page replaces the rows already
        // shown. mAlbum must already be set. When called from initListener, only the ALBUM_DATA
        // extra can have set it.
        mCommentList.clear();
        mCommentAdapter.notifyDataSetChanged();
        // The empty-comment layout shows while the list has no rows.
        mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        Map<String, String> param = new HashMap<>();
        // Reopened after a payment, the screen has only the album's id until its info arrives.
        param.put("album_id", mAlbum != null ? String.valueOf(mAlbum.id) : mItemId);
        param.put("page", "0");
        mPresenter.getAlbumCommentList(param);
    }

    /**
     * Responses whose status is not 200 are ignored. For a free album the buy bar gives way to the
     * bottom bar and the subscribe button. For a paid album the subscribe button is hidden, and a
     * subscribed paid album also gets the bottom bar. setDetail then fills text and images and
     * applies its own visibility rules over these.
     */
    @Override
    public void onGetAlbumInfoSuccess(AlbumResponse data) {
        if (data.s.equals("200")) {
            mAlbum = data.d;
            // 初始化专辑详情数据
            if (mAlbum.price.equals("0.00")) {
                mLlBuyBar.setVisibility(View.GONE);
                mLlBottomBar.setVisibility(View.VISIBLE);
                mBtnSubscribe.setVisibility(View.VISIBLE);
            } else {
                if (mAlbum.subscribed > 0) {
                    mLlBuyBar.setVisibility(View.GONE);
                    mLlBottomBar.setVisibility(View.VISIBLE);
                    mBtnSubscribe.setBackgroundResource(R.drawable.round_btn_follow_disable);
                }
                mBtnSubscribe.setVisibility(View.GONE);
            }
            setDetail();
            mShareAPI = UMShareAPI.get(AlbumDetailActivity.this);
            UMImage image = new UMImage(AlbumDetailActivity.this, mAlbum.share_data.img);
            mShareWeb = new UMWeb(mAlbum.share_data.url);
            mShareWeb.setTitle(mAlbum.share_data.title);
            mShareWeb.setThumb(image);
            mShareWeb.setDescription(mAlbum.share_data.desc);
        }
    }

    @Override
    public void onGetAlbumItemSuccess(AlbumItemResponse data) {
        // Items are appended rather than replaced, and the adapter is rebuilt. An empty or non-200
        // response leaves mItemAdapter unset and the item row empty.
        if (data.s.equals("200") && data.d.list.size() > 0) {
            mItemList.addAll(data.d.list);
            initAlbumItemData();
        }
    }

    /**
     * No status check is made here, so data.d.list must be present. An empty page ends loading; a
     * non-empty page is appended and loading is marked complete, so the next scroll to the end
     * asks for another page.
     */
    @Override
    public void onGetAlbumCommentListSuccess(CommentResponse data) {
        if (data.d.list.size() == 0) {
            mCommentAdapter.loadMoreEnd();
        }

        // 加载评论数量
        if (Integer.valueOf(data.d.total_number) > 0) {
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(String.valueOf(data.d.total_number));
        }

        if (data.d.list.size() > 0) {
            mCommentList.addAll(data.d.list);
            mCommentAdapter.notifyDataSetChanged();
        }

        if (data.d.list.size() > 0) {
            mCommentAdapter.loadMoreComplete();
        } else {
            mCommentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onPostSubscribeSuccess(CommonResponse data) {
        if (data.s.equals("200")) {
            // The label changes on success, and the server message is shown as a toast in either
            // case.
            mBtnSubscribe.setText("已订阅");
            ToastUtil.show(AlbumDetailActivity.this, data.m.toString());
        } else {
            ToastUtil.show(AlbumDetailActivity.this, data.m.toString());
        }
    }

    @Override
    public void onPostCommentSuccess(CommentResponse data) {
        if (data.s.equals("200")) {
            ToastUtil.show(this, data.m);
            // The first comment in the reply is inserted at the top of the list, and adapter row 1
            // is refreshed.
            Comment comment = data.d.list.get(0);
            mCommentAdapter.addData(0, comment);
            mCommentAdapter.notifyItemChanged(1);
        } else {
            ToastUtil.show(this, data.m);
        }
    }

    @Override
    public void onPostDeleteCommentSuccess(CommonResponse data) {
        if (data.s.equals("200")) {
            ToastUtil.show(this, R.string.delete_success);
            // Removes the data row at mCommentItemPosition and refreshes the adapter row one past
            // it, the same offset the like callback uses.
            mCommentAdapter.remove(mCommentItemPosition);
            mCommentAdapter.notifyItemChanged(mCommentItemPosition + 1);
        } else {
            ToastUtil.show(this, data.m);
        }
    }

    @Override
    public void onPostCommentLikeSuccess(LikeResponse data) {
        if (data.s.equals("200")) {
            Comment comment = mCommentAdapter.getItem(mCommentItemPosition);
            // A flag above 0 means liked, so star 3 becomes 4. Otherwise liked is cleared and star
            // drops by one but never below 0. At star 0 the data is not set again, though the row
            // is still refreshed.
            if (Integer.valueOf(data.d.get("flag")) > 0) {
                comment.liked = "1";
                comment.star += 1;
                mCommentAdapter.setData(mCommentItemPosition, comment);
            } else {
                comment.liked = "0";
                if (comment.star > 0) {
                    comment.star -= 1;
                    mCommentAdapter.setData(mCommentItemPosition, comment);
                }
            }
            mCommentAdapter.notifyItemChanged(mCommentItemPosition + 1);
        } else {
            ToastUtil.show(this, data.m);
        }
    }

    /**
     * Item-info results are not used on this screen.
     */
    @Override
    public void onGetAlbumItemInfoSuccess(News item) {
    }

    /**
     * Errors leave the views as they are, and no message is shown.
     */
    @Override
    public void onError() {
    }

    public void onGetAlbumListSuccess(AlbumListResponse data) {
    }

    @Override
    public void onGetAlbumItemCommentListSuccess(CommentResponse data) {

    }

    @Override
    public void initData() {

    }

    /**
     * Needs mAlbum with user and share_data set. The short detail line joins the nickname, one of
     * two labels chosen by is_course, the item count and the view count, separated by dots.
     */
    public void setDetail() {
        // 设置专辑信息
        GlideApp.with(this).load(mAlbum.img_large)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvBg);
        mTvTitle.setText(mAlbum.name);
        final String type = Integer.valueOf(mAlbum.is_course) > 0 ? "课程" : "节目";
        mTvShortDetail.setText(mAlbum.user.nickname + " · " + type + " · " + mAlbum.count + "期 · " + mAlbum.views + "次");
        mTvItemCount.setText("共" + mAlbum.count + "期");
        mTvDesc.setText(Html.fromHtml(this.mAlbum.content));
        mBtnBuy.setText("购买" + mAlbum.price + "元");

        GlideApp.with(this).load(mAlbum.user.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvAvatar);

        // A subscribed album shows the bottom bar with a disabled subscribe button. An
        // unsubscribed free album shows the bottom bar with an active subscribe button. An
        // unsubscribed paid album shows the buy bar and its price.
        if (mAlbum.subscribed > 0) {
            mLlBuyBar.setVisibility(View.GONE);
            mLlBottomBar.setVisibility(View.VISIBLE);

            mBtnSubscribe.setText("已订阅");
            mBtnSubscribe.setEnabled(false);
            mBtnSubscribe.setBackgroundResource(R.drawable.round_btn_follow_disable);

            if (mAlbum.price.equals("0.00")) {
                mTvAlbumPrice.setText("免费");
            }
        } else {
            if (mAlbum.price.equals("0.00")) {
                mLlBottomBar.setVisibility(View.VISIBLE);
                mBtnSubscribe.setVisibility(View.VISIBLE);
                mTvAlbumPrice.setText("免费");
            } else {
                mTvAlbumPrice.setText(mAlbum.price + "元");
                mLlBuyBar.setVisibility(View.VISIBLE);
                mLlBottomBar.setVisibility(View.GONE);
            }
        }

        // The album's founder never sees the buy bar: when a stored user's uid equals founder, the
        // bottom bar shows instead. mUserJson here is whatever was read in initView or at the last
        // tap that re-read it.
        if (!mUserJson.isEmpty() && Integer.valueOf(mAlbum.founder) == this.mUser.uid) {
            mLlBuyBar.setVisibility(View.GONE);
            mLlBottomBar.setVisibility(View.VISIBLE);
        }

        mShareAPI = UMShareAPI.get(this);
        UMImage image = new UMImage(this, mAlbum.share_data.img);
        mShareWeb = new UMWeb(mAlbum.share_data.url);
        mShareWeb.setTitle(mAlbum.share_data.title);
        mShareWeb.setThumb(image);
        mShareWeb.setDescription(mAlbum.share_data.desc);
    }

    /**
     * The adapter is refreshed first so rows redraw with the new playing flags; seekToInAdvance 0
     * starts playback from the beginning.
     */
    private void playVideo(String url, News item) {
        // 开始播放视频
        mItemAdapter.notifyDataSetChanged();

        mVideoPlayer.setUp(url, item.post_title, 1);
        mVideoPlayer.seekToInAdvance = 0;
        mVideoPlayer.startVideo();
    }

    /**
     * Posts a sticky event, so a subscriber registered later still receives it, then finishes.
     * Progress is filled only when back is true and both a media manager and a current player
     * exist; the one call here passes false.
     */
    protected void postVideoEvent(boolean back) {
        DetailCloseEvent closeEvent = new DetailCloseEvent();
        if (back && !(JZMediaManager.instance() == null || JzvdMgr.getCurrentJzvd() == null)) {
            long currentPosition = JZMediaManager.getCurrentPosition();
            closeEvent.setProgress(currentPosition);
        }
        EventBus.getDefault().postSticky(closeEvent);
        finish();
    }

    @Override
    public void onLoadMoreRequested() {
        Map<String, String> param = new HashMap<>();
        // Pages hold 20 comments, counted from 1, a partial page rounded up. 20 rows loaded gives
        // page 2, 45 gives page 4 (past the short last page, so it comes back empty). The first
        // request in loadCommentData sends page "0". Later pages are keyed by mItem's
        // post_id once an item has been played, and by album_id before that.
        int page = (mCommentList.size() + 19) / 20 + 1;
        if (mItem != null) {
            param.put("post_id", mItem.id);
        } else {
            param.put("album_id", mAlbum != null ? String.valueOf(mAlbum.id) : mItemId);
        }
        param.put("page", String.valueOf(page));
        mPresenter.getAlbumCommentList(param);
    }

    /**
     * Releases any playing video when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyJZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the screen stays open and no close event is
        // posted.
        if (MyJZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
        postVideoEvent(false);
    }

    /**
     * The back icon finishes without posting the close event. Subscribe and buy need a stored user
     * and open the login screen otherwise. Subscribe also does nothing for an album already marked
     * subscribed.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_detail:
                showShare();
                break;
            case R.id.btn_subscribe:
                if (mAlbum.subscribed > 0) {
                    return;
                }
                Map<String, String> param = new HashMap<>();
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(this.mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (!mUserJson.isEmpty()) {
                    param.put("token", mUser.token);
                    param.put("id", String.valueOf(mAlbum.id));
                    mPresenter.doSubscribe(param);
                } else {
                    ToastUtil.show(this, R.string.mine_nologin_not_login);
                    intent = new Intent(this.mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_buy:
                // Buy checks mUserJson as last read and does not re-read preferences.
                if (mUserJson.isEmpty()) {
                    intent = new Intent(this.mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The payment popup receives the name, object id, price and a type of subscribe,
                // all as strings.
                Map<String, Object> params = new HashMap<>();
                params.put("name", String.valueOf(mAlbum.name));
                params.put("object_id", String.valueOf(mAlbum.id)); // 购买的对象id
                params.put("price", String.valueOf(mAlbum.price));
                params.put("type", "subscribe");

                new XPopup.Builder(this)
                        .asCustom(new PaymentPopupView(this, params))
                        .show();
                break;
            case R.id.btn_see:
                ToastUtil.show(this, R.string.post_notice_item_click);
                break;
            case R.id.tv_comment:
                if (mUserJson.isEmpty()) {
                    // 跳转到登录页面
                    Intent loginIntent = new Intent(this.mActivity, LoginActivity.class);
                    try {
                        startActivity(loginIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The comment dialog accepts 1 to 50 characters. The input callback is empty, and
                // the text is read from the field only when submit is pressed.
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
                            public void onShow(DialogInterface dialogInterface) {

                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                switch (which) {
                                    case POSITIVE:
                                        // A comment is posted against the played item, so without
                                        // mItem a notice toast is shown and nothing is sent.
                                        if (AlbumDetailActivity.this.mItem == null) {
                                            ToastUtil.show(AlbumDetailActivity.this, R.string.post_notice_item_click);
                                            break;
                                        }
                                        String content = dialog.getInputEditText().getText().toString();

                                        Map<String, String> param = new HashMap<>();
                                        param.put("post_id", AlbumDetailActivity.this.mItem.id);
                                        param.put("content", content);
                                        param.put("token", AlbumDetailActivity.this.mUser != null ? AlbumDetailActivity.this.mUser.token : "");
                                        mPresenter.doComment(param);

                                        break;
                                    case NEGATIVE:
                                        break;
                                }
                            }
                        })
                        .show();
                break;
            case R.id.iv_sns_share:
                showShare();
                break;
        }
    }

    /**
     * Opens a share board with five targets. Each branch builds a fresh ShareAction for the chosen
     * target with the current mShareWeb, which holds whatever the album-info callback or the last
     * played item set. The branches differ only in the target.
     */
    public void showShare() {
        ShareAction shareAction = new ShareAction(this.mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        ShareAction self;
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            KLog.e("点击微信");
                            self = new ShareAction(AlbumDetailActivity.this.mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(AlbumDetailActivity.this.mShareWeb)
                                    .setCallback(AlbumDetailActivity.this.mShareListener);
                            self.share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            self = new ShareAction(AlbumDetailActivity.this.mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(AlbumDetailActivity.this.mShareWeb)
                                    .setCallback(AlbumDetailActivity.this.mShareListener);
                            self.share();
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            self = new ShareAction(AlbumDetailActivity.this.mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withMedia(AlbumDetailActivity.this.mShareWeb)
                                    .setCallback(AlbumDetailActivity.this.mShareListener);
                            self.share();
                        } else if (share_media == SHARE_MEDIA.QQ) {
                            KLog.e("点击QQ");
                            self = new ShareAction(AlbumDetailActivity.this.mActivity).setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(AlbumDetailActivity.this.mShareWeb)
                                    .setCallback(AlbumDetailActivity.this.mShareListener);
                            self.share();
                        } else if (share_media == SHARE_MEDIA.QZONE) {
                            self = new ShareAction(AlbumDetailActivity.this.mActivity).setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(AlbumDetailActivity.this.mShareWeb)
                                    .setCallback(AlbumDetailActivity.this.mShareListener);
                            self.share();
                        }
                    }
                });
        shareAction.open();
    }
}
