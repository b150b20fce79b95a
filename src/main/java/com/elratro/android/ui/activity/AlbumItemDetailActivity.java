/*
 * Shows one audio item of an album (title, author, cover, HTML body and comments) and plays the
 * album's tracks in sequence. initView parses the intent extras and asks the presenter for the
 * album's item list and this item's details; the presenter's callbacks then fill the screen and
 * build the playlist. Playback state (mediaPlayer, musics, current_item, isPause) is shared by the
 * click handler, the audio focus listener and the lifecycle methods, and a background loop posts
 * progress once a second. Comment actions record the tapped row in mCommentItemPosition, which the
 * like and delete callbacks read later.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.elratro.android.helper.MediaPlayerService;
import com.elratro.android.helper.MediaplayerBinderService;
import com.elratro.android.model.entity.Album;
import com.elratro.android.model.entity.Comment;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.AlbumItemResponse;
import com.elratro.android.model.response.AlbumListResponse;
import com.elratro.android.model.response.AlbumResponse;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.presenter.AlbumDetailPresenter;
import com.elratro.android.presenter.view.lAlbumDetailView;
import com.elratro.android.ui.adapter.CommentAdapter;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.TimeUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.elratro.uikit.statusbar.Eyes;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the presenter's view, the click listener for its own buttons, and the load-more listener
 * for the comment list.
 */
public class AlbumItemDetailActivity extends BaseActivity<AlbumDetailPresenter> implements lAlbumDetailView, View
        .OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Intent extra keys. initView reads ITEM_ID, ALBUM_DATA and NEWS_DATA; the JSON extras are
     * parsed with mGson.
     */
    public final static String ALBUM_DATA = "Album";
    public final static String ALBUM_ID = "AlbumId";
    public final static String ITEM_ID = "Id";
    public final static String NEWS_DATA = "news";
    public final static String USER_DATA = "user";
    public final static String POSITION = "position";
    /**
     * One Gson instance parses every JSON string here: the intent extras and the stored user JSON.
     */
    private Gson mGson = new Gson();
    protected BaseQuickAdapter mItemAdapter;
    /**
     * Playlist filled by onGetAlbumItemSuccess. Entry i has its audio URL in musics[i], and
     * current_item indexes both.
     */
    private List<News> mItemList = new ArrayList<>();

    private CommentAdapter mCommentAdapter;

    /**
     * Backing list handed to mCommentAdapter in initListener. Each comment page is appended to it,
     * and it is emptied when the user switches tracks.
     */
    public List<Comment> mCommentList = new ArrayList<>();

    protected String mAlbumId;
    protected News mItem;
    /**
     * Id of the item on screen. It starts from the ITEM_ID extra and is replaced on previous and
     * next. Comment list, comment post and comment like requests are all keyed by it.
     */
    protected String mItemId;

    private int mPlayPosition = 0;

    protected Activity mActivity;
    protected Album mAlbum;
    protected String mAlbumData;
    /**
     * Created in initView over mFlContent, with retry and empty layouts.
     */
    protected StateView mStateView;

    /**
     * Assigned by AlbumItemDetailActivity$$ViewBinder.bind from the layout and set back to null by
     * its unbind.
     */
    ImageView mIvBack;
    ImageView mIvDetail;
    ImageView mIvItemCoverImg;
    TextView mTvItemTitle;
    TextView mTvItemAuthor;
    TextView mTvPlayedTime;
    TextView mTvTotalTime;
    ProgressBar mProgressBar;
    ImageView mIvPlayerPre;
    ImageView mIvPlayerPause;
    ImageView mIvPlayerStart;
    ImageView mIvPlayerNext;
    ImageView mIvUserAvatar;
    TextView mTvShortDetail;
    FrameLayout mFlContent;
    public WebView mWvContent;
    LinearLayout mLlComment;
    PowerfulRecyclerView mRvComment;
    TextView mTvCommentCount;
    LinearLayout mLlBottomBar;
    TextView mTvComment;
    ImageView mIvComment;
    ImageView mIvSnsShare;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_album_item_detail;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so dialogs, share actions and intents built inside anonymous listeners can use the
        // activity as their context.
        mActivity = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected AlbumDetailPresenter createPresenter() {
        // The presenter gets this activity as its view, so its results come back through the
        // lAlbumDetailView callbacks below.
        return new AlbumDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Sets a white status bar with dark icons to suit the light layout.
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        Intent intent = getIntent();

        // NEWS_DATA must carry a News JSON, because its album_id is read below to request the
        // playlist. ITEM_ID picks the track that is shown and later matched in the playlist.
        mItemId = intent.getStringExtra(ITEM_ID);
        mAlbumData = intent.getStringExtra(ALBUM_DATA);
        String newsData = intent.getStringExtra(NEWS_DATA);
        mItem = mGson.fromJson(newsData, new TypeToken<News>() {
        }.getType());

        // The album extra is optional; without it mAlbum stays null here.
        if (mAlbumData != null) {
            mAlbum = mGson.fromJson(mAlbumData, new TypeToken<Album>() {
            }.getType());
        }

        Map<String, String> params = new HashMap<>();
        Map<String, String> listParams = new HashMap<>();

        // An empty stored string means no signed-in user; Gson then yields a null mUser, and the
        // isEmpty check keeps the token out of both requests.
        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!mUserJson.isEmpty()) {
            params.put("token", mUser.token);
            listParams.put("token", mUser.token);
        }

        // Two requests go out: the album's item list, which becomes the playlist, and this item's
        // full details, which replace mItem when they arrive.
        listParams.put("id", mItem.album_id);
        mPresenter.getAlbumItemList(listParams);
        params.put("id", mItemId);
        mPresenter.getAlbumItemInfo(params);
        // StateView draws its retry and empty layouts over mFlContent, so error and not-found
        // pages cover only the content area.
        mStateView = StateView.inject(this.mFlContent);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.pager_not_found);

        // Settings and clients are installed here, before onGetAlbumItemInfoSuccess loads HTML
        // into the view, so the first page already uses them.
        initWebSettings();
        mWvContent.setWebChromeClient(new MyWebCromeClient());
        mWvContent.setWebViewClient(new MyWebviewClient());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mIvDetail.setOnClickListener(this);
        mIvPlayerPre.setOnClickListener(this);
        mIvPlayerStart.setOnClickListener(this);
        mIvPlayerPause.setOnClickListener(this);
        mIvPlayerNext.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mIvSnsShare.setOnClickListener(this);

        // The adapter shares mCommentList, so later appends and clears in this class are the rows
        // it shows.
        mCommentAdapter = new CommentAdapter(this, R.layout.item_comment, mCommentList);
        mRvComment.setAdapter(mCommentAdapter);
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(" Log Click");
                // The user is read again on each tap, so a login made after the screen opened is
                // seen. An empty stored string gives a null user, and the tap goes to the login
                // screen instead.
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mUserJson != null ? mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType()) : null;

                if (mUser == null) {
                    Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The row index is saved here because the like and delete results arrive later in
                // onPostCommentLikeSuccess and onPostDeleteCommentSuccess, which read it back.
                mCommentItemPosition = position;
                switch (view.getId()) {
                    // Toggles the like on the tapped comment; the returned flag tells the callback
                    // which way it went.
                    case R.id.tv_like_count:
                        Map<String, String> params = new HashMap<>();
                        params.put("post_id", mItemId);
                        params.put("comment_id", mCommentAdapter.getItem(position).id);
                        params.put("token", mUser != null ? mUser.token : "");

                        mPresenter.doCommentLike(params);
                        break;
                    // Deletion needs a confirm dialog; only the positive button sends the request,
                    // and the other buttons just close it.
                    case R.id.tv_remove:
                        //提示确认删除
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
                                        switch (which) {
                                            case POSITIVE:
                                                // The comment is read from the adapter when the user
                                                // confirms, at the index captured when the row was
                                                // tapped.
                                                Comment comment = mCommentAdapter.getItem(position);

                                                Map<String, String> params = new HashMap<>();
                                                params.put("id", comment.id);
                                                params.put("token", mUser != null ? mUser.token : "");
                                                mPresenter.doDeleteComment(params);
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
        });

        // When the list scrolls to its end the adapter calls onLoadMoreRequested for the next
        // page.
        mCommentAdapter.setEnableLoadMore(true);
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment);
        mCommentAdapter.setHeaderAndEmpty(true);

        // Requests the first comment page as soon as the adapter and its listeners exist.
        loadCommentData();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 音频播放
    ///////////////////////////////////////////////////////////////////////////
    private MediaPlayer mediaPlayer;

    //分情况的焦点变化
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Reacts to focus changes on the request made in initMediaPlayer. Full loss releases
            // the player; transient loss pauses it; a duck lowers the volume. Regaining focus
            // resumes playback at full volume.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN://获得焦点
                    // Regaining focus sets the volume to 1.0. A track ducked to 0.1 therefore
                    // comes back louder than the 0.5 set in initMediaPlayer.
                    if (mediaPlayer == null) {
                        break;
                    } else if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                    // After a release the field is set to null, so the next play() builds a new
                    // player and reloads the current track from its start.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://短暂失去焦点
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://瞬间失去焦点，但是可以保持小声播放
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
            }
        }
    };

    /**
     * Called only from play(), and only when no player exists. It applies volume, looping and wake
     * mode, requests audio focus and installs the listeners that drive playback.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setVolume(0.5f, 0.5f);//音量
        mediaPlayer.setLooping(false);//循环
        // Holding a partial wake lock while playing requires the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);//后台播放

        //请求获得音频焦点
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // From API 26 focus is requested with an AudioFocusRequest, which is kept in mFocusRequest
        // because abandoning focus needs the same object. Older versions use the listener form.
        if (Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build();
            focusRequest.acceptsDelayedFocusGain();
            mFocusRequest = focusRequest;
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        //耳机拔出广播（暂未处理）
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                }
            }
        };
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Unregistered before the next registration and in onDestroy.
        registerReceiver(broadcastReceiver, filter);

        //缓冲错误重置
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // After resetting, returning false makes the platform call the completion listener, so
            // a track that fails moves on to the next one through nextMusic.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                return false;
            }
        });
        //自动播放下一首
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // When a track ends the next one starts, wrapping from the last back to the first.
            @Override
            public void onCompletion(MediaPlayer mp) {
                nextMusic();
            }
        });

        //加载缓冲
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.d("Progress:", "缓存进度" + percent + "%");
            }
        });

        //前台播放
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Playback starts only once async preparation is done. The progress loop is started
            // after start() because it stops as soon as isPlaying() is false.
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                updateDescTv();
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });

    }

    /**
     * Audio URLs, index-aligned with mItemList.
     */
    private String[] musics;
    /**
     * True only after the pause button. play() then resumes the prepared track instead of loading
     * it again; nextMusic, preMusic and a new player clear it.
     */
    private boolean isPause = false;
    private int current_item = 0; //当前播放音频下标
    /**
     * Single-thread executor for the progress loops. A second loop submitted while one is running
     * waits in the queue until the first one exits.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor(); // 单例线程池
    private BroadcastReceiver broadcastReceiver;
    private AudioFocusRequest mFocusRequest;
    /**
     * Set when the service connects and cleared by unBind; the back, stop and control paths check
     * it before calling bindService.
     */
    private boolean isBindService = false;

    /**
     * Releases focus in the same form it was requested: the stored request on API 26 and up, the
     * listener below that.
     */
    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            if (mFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(mFocusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * 加载评论列表
     */
    @Override
    public void loadCommentData() {
        // Always asks for page "0", and results are appended, so callers that switch items empty
        // mCommentList first.
        mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        Map<String, String> params = new HashMap<>();
        params.put("post_id", mItemId);
        params.put("page", "0");
        mPresenter.getAlbumItemCommentList(params);
    }

    @Override
    public void onError() {
    }

    public void onGetAlbumListSuccess(AlbumListResponse response) {

    }

    @Override
    public void onGetAlbumInfoSuccess(AlbumResponse response) {
        // Only a "200" status replaces mAlbum; any other status leaves it unchanged.
        if (response.s.equals("200")) {
            mAlbum = response.d;
        }
    }

    @Override
    public void onGetAlbumItemInfoSuccess(News item) {
        // The server copy replaces the one parsed from the intent, so share_data and msgnum come
        // from this response.
        mItem = item;
        mTvItemTitle.setText(mItem.post_title);
        mTvItemAuthor.setText(mItem.user.nickname);
        GlideApp.with(this)
                .load(item.post_cover_middle)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvItemCoverImg);

        GlideApp.with(this)
                .load(item.user.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvUserAvatar);

        mTvShortDetail.setText(item.user.nickname);
        // A null base URL with an explicit MIME type and encoding renders the HTML string as a
        // self-contained page.
        mWvContent.loadDataWithBaseURL(null, item.post_content, "text/html", "UTF-8", null);

        //初始化分享浮层数据
        mShareAPI = UMShareAPI.get(this);

        UMImage img = new UMImage(this, mItem.share_data.img);
        UMWeb web = new UMWeb(mItem.share_data.url);
        web.setTitle(mItem.share_data.title);//标题
        web.setThumb(img);  //缩略图
        web.setDescription(mItem.share_data.desc);//描述
        mShareWeb = web;
    }

    @Override
    public void onGetAlbumItemSuccess(AlbumItemResponse response) {
        // Builds the playlist only on a "200" status. musics gets one slot per returned item, and
        // each slot is then filled with that item's audio URL.
        if (response.s.equals("200")) {
            this.musics = new String[response.d.list.size()];
            for (int i = 0; i < this.musics.length; i++) {
                this.musics[i] = new String();
            }
            mItemList.addAll(response.d.list);
            for (int i = 0; i < mItemList.size(); i++) {
                News item = mItemList.get(i);
                // current_item becomes the index of the item whose id equals mItemId. If several
                // match, the last one wins; if none match, it keeps its earlier value (0 at
                // first).
                if (item.id.equals(mItemId)) {
                    current_item = i;
                }
                this.musics[i] = item.audio.url;
            }

            // Forwards the three action strings to the bound service. It does nothing while no
            // service is connected, and the stop action also unbinds.
            playerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("action", intent.getAction());
                    if (bindService == null) {
                        return;
                    }
                    switch (intent.getAction()) {
                        case "nextMusic1":
                            bindService.nextMusic();
                            break;
                        case "playMusic1":
                            bindService.playMusic();
                            break;
                        case "stopMusic1":
                            bindService.onDestroy();
                            unBind();
                            break;
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("nextMusic1");
            intentFilter.addAction("playMusic1");
            intentFilter.addAction("stopMusic1");
            // On API 33 and up the receiver is registered as not exported, so only broadcasts from
            // this app reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(playerReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(playerReceiver, intentFilter);
            }
        }
    }

    @Override
    public void onGetAlbumItemCommentListSuccess(CommentResponse response) {

        // An empty page tells the adapter there is nothing more to load.
        if (response.d.list.size() == 0) {
            mCommentAdapter.loadMoreEnd();
        }

        // msgnum is a string; the count badge is shown only when it parses above zero, and
        // otherwise its visibility is left as it is.
        if (Integer.valueOf(mItem.msgnum) > 0) {
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(String.valueOf(mItem.msgnum));
        }

        if (response.d.list.size() > 0) {
            mCommentList.addAll(response.d.list);
            mCommentAdapter.notifyDataSetChanged();
        }

        if (response.d.list.size() > 0) {
            mCommentAdapter.loadMoreComplete();
        } else {
            mCommentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onGetAlbumCommentListSuccess(CommentResponse response) {

    }

    @Override
    public void onPostSubscribeSuccess(CommonResponse commonResponse) {

    }

    @Override
    public void onPostCommentSuccess(CommentResponse commonResponse) {
        // On success the first returned comment is put at the top of the list; the server message
        // is shown either way.
        if (commonResponse.s.equals("200")) {
            ToastUtil.show(this, commonResponse.m);
            Comment item = commonResponse.d.list.get(0);
            mCommentAdapter.addData(0, item);
            mCommentAdapter.notifyItemChanged(1);
        } else {
            ToastUtil.show(this, commonResponse.m);
        }
    }

    @Override
    public void onPostDeleteCommentSuccess(CommonResponse commonResponse) {
        if (commonResponse.s.equals("200")) {
            ToastUtil.show(this, R.string.delete_success);

            // Removes the row saved at tap time. The notified position is one past the data index,
            // matching the offset the like callback uses.
            mCommentAdapter.remove(mCommentItemPosition);
            mCommentAdapter.notifyItemChanged(mCommentItemPosition + 1);
        } else {
            ToastUtil.show(this, commonResponse.m);
        }
    }


    /**
     * 点赞
     *
     * @param response
     */
    @Override
    public void onPostCommentLikeSuccess(LikeResponse response) {
        // A positive flag marks the comment liked and adds a star. Otherwise the comment is marked
        // not liked and a star is taken away, but never below zero. Example: star 3 with flag 1
        // becomes 4; star 0 with flag 0 stays 0.
        if (response.s.equals("200")) {
            Comment item = mCommentAdapter.getItem(mCommentItemPosition);
            if (Integer.valueOf(response.d.get("flag")) > 0) {
                item.liked = "1";
                item.star += 1;
                mCommentAdapter.setData(mCommentItemPosition, item);
            } else {
                item.liked = "0";
                if (item.star > 0) {
                    item.star -= 1;
                    mCommentAdapter.setData(mCommentItemPosition, item);
                }
            }
            mCommentAdapter.notifyItemChanged(mCommentItemPosition + 1);
        } else {
            ToastUtil.show(this, response.m);
        }
    }

    private int mCommentItemPosition;

    /**
     * Opens a share board with five platforms; choosing one sends mShareWeb, built in
     * onGetAlbumItemInfoSuccess, to that platform with mShareListener as the result callback.
     */
    public void showShare() {
        new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            KLog.e("点击微信");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.QQ) {
                            KLog.e("点击QQ");
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        } else if (share_media == SHARE_MEDIA.QZONE) {
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(mShareWeb)
                                    .setCallback(mShareListener).share();
                        }
                    }
                })
                .open();
    }

    /**
     * 滚动加载更多评论（每页20条）
     */
    @Override
    public void onLoadMoreRequested() {
        // With no comments loaded the formula gives page 1, while loadCommentData asks for page 0.
        Map<String, String> params = new HashMap<>();
        // Pages hold 20 comments. With 20 loaded the request is page 2, and with 35 (a short
        // last page) it is page 3, which comes back empty.
        int pageIndex = (mCommentList.size() + 19) / 20 + 1;
        params.put("post_id", mItemId);
        params.put("page", String.valueOf(pageIndex));
        mPresenter.getAlbumItemCommentList(params);
    }

    //音频播放
    private void play() {
        // If there is no player, one is built and isPause is cleared, so a track after onStop or a
        // focus loss restarts from its beginning.
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
                isPause = false;
            }
            // A resume restarts the prepared track where it stopped and restarts the progress
            // loop.
            if (isPause) {  //继续播放
                mediaPlayer.start();
                updateDescTv();
            } else {
                // reset() must come before setDataSource; onPrepared then starts playback once
                // prepareAsync is done.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(musics[current_item]);
                mediaPlayer.prepareAsync();
                // Each item started counts as a play of it.
                Map<String, String> playParams = new HashMap<>();
                playParams.put("id", mItemList.get(current_item).id);
                mPresenter.doPlay(playParams);
            }
            // The start and pause buttons swap only when no IOException was thrown above.
            mIvPlayerStart.setVisibility(View.GONE);
            mIvPlayerPause.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //音频下一首
    private void nextMusic() {
        // Wraps around: with 3 tracks, index 2 moves to 0.
        current_item++;
        if (current_item >= musics.length) {
            current_item = 0;
        }
        // The next item is loaded, not the paused one resumed.
        isPause = false;
        play();
    }

    //音频上一首
    private void preMusic() {
        // Wraps the other way: with 3 tracks, index 0 moves to 2. isPause is cleared so the
        // earlier track is loaded fresh.
        current_item--;
        if (current_item < 0) {
            current_item = musics.length - 1; //最后一首
        }
        isPause = false;
        play();
    }

    /**
     * Created with the activity, so it handles messages on the main thread, where the progress
     * views can be updated.
     */
    MyHandler myHandler = new MyHandler(this);

    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity
     * alive.
     */
    private static class MyHandler extends Handler {
        //持有弱引用HandlerActivity，GC回收时会被回收掉.
        private WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 100 comes from the loop in updateDescTv; every other message is ignored.
            final AlbumItemDetailActivity theActivity = (AlbumItemDetailActivity) mActivity.get();
            if (msg.what == 100) {
                if (theActivity.mediaPlayer != null) {
                    theActivity.mTvTotalTime.setText(TimeUtils.milliSecondParse(theActivity.mediaPlayer.getDuration()));
                    theActivity.mTvPlayedTime.setText(TimeUtils.milliSecondParse(theActivity.mediaPlayer.getCurrentPosition()));
                    // Percent played is position times 100 divided by duration; for example, 30000
                    // ms into a 120000 ms track gives 25.
                    theActivity.mProgressBar.setProgress((theActivity.mediaPlayer.getCurrentPosition() * 100) / theActivity.mediaPlayer.getDuration());
                }
            }
        }
    }


    /**
     * 更新进度条
     */
    private void updateDescTv() {
        // The loop posts message 100 once a second while the player is playing. It ends when
        // playback pauses, stops or the player is released, so every start or resume submits a new
        // loop.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        myHandler.sendEmptyMessage(100);//发送消息
                        Thread.sleep(1000); //每隔一秒更新进度条
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The executor is shut down in onDestroy; a new one is made if it is needed again.
        if (executorService == null || executorService.isShutdown()) { // 单例线程池
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(thread);
    }

    @Override
    protected void onStop() {
        // Leaving the screen gives up focus and releases the player, and the buttons go back to
        // start. Returning and pressing start reloads the current track.
        super.onStop();
        abandonAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mIvPlayerStart.setVisibility(View.VISIBLE);
            mIvPlayerPause.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers when they exist. shutdownNow interrupts a sleeping progress
        // loop, whose catch then ends it.
        super.onDestroy();
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        if (executorService != null) {
            executorService.shutdownNow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Stops and unbinds the service before finishing; the default back handling is not called.
        if (isBindService) {
            bindService.stop();
            unBind();
        }

        finish();
    }


    @Override
    public void onClick(View v) {
        // Routes taps from the buttons registered in initListener.
        switch (v.getId()) {
            case R.id.iv_back:
                if (isBindService) {
                    bindService.stop();
                    unBind();
                }
                finish();
                break;
            case R.id.iv_sns_share:
                showShare();
                break;
            case R.id.tv_comment:
                // Posting needs a stored user; with none, the login screen opens and no dialog is
                // shown.
                if (mUserJson.isEmpty()) {
                    Intent i = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The input dialog accepts 1 to 50 characters; only submit sends the text, and the
                // result comes back to onPostCommentSuccess.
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
                                switch (which) {
                                    case POSITIVE:
                                        String content = dialog.getInputEditText().getText().toString();

                                        Map<String, String> params = new HashMap<>();
                                        params.put("post_id", mItemId);
                                        params.put("content", content);
                                        params.put("token", mUser != null ? mUser.token : "");
                                        mPresenter.doComment(params);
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
            // The detail button opens the same share board as the share button.
            case R.id.iv_detail:
                showShare();
                break;
            case R.id.iv_player_pre:

                // Resets a playing track before moving, then syncs the bound service with the
                // move.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                }
                preMusic();
                if (isBindService) {
                    bindService.preMusic();
                }
                // After the move, mItemId, the title and the HTML body switch to the new item.
                // Comments are emptied and reloaded from page 0 for that id.
                News item = mItemList.get(current_item);
                mItemId = item.id;
                mTvItemTitle.setText(item.post_title);
                mWvContent.loadDataWithBaseURL(null, item.post_content, "text/html", "UTF-8", null);
                mCommentList.removeAll(mCommentList);
                loadCommentData();
                break;
            case R.id.iv_player_start://开始播放
                // Starts or resumes local playback and forwards the start to the bound service.
                play();
                if (isBindService) {
                    bindService.play();
                }
                break;
            case R.id.iv_player_pause://暂停播放
                // Sets isPause only when something was actually playing, so the next start resumes
                // rather than reloads.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    isPause = true;
                    mediaPlayer.pause();      // 调用pause()方法暂停播放音频
                    mIvPlayerStart.setVisibility(View.VISIBLE);
                    mIvPlayerPause.setVisibility(View.GONE);
                }
                if (isBindService) {
                    bindService.pause();
                }
                break;
            case R.id.iv_player_stop://停止播放
                // reset keeps the player object for reuse; the service is stopped and unbound.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                }
                if (isBindService) {
                    bindService.stop();
                    unBind();
                }
                break;
            case R.id.iv_player_next:
                // Same steps as the previous button, moving forward instead.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                }
                nextMusic();
                if (isBindService) {
                    bindService.nextMusic();
                }
                News nextItem = mItemList.get(current_item);
                mItemId = nextItem.id;
                mTvItemTitle.setText(nextItem.post_title);
                mWvContent.loadDataWithBaseURL(null, nextItem.post_content, "text/html", "UTF-8", null);
                mCommentList.removeAll(mCommentList);
                loadCommentData();
                break;
        }
    }

    /**
     * 启动Service服务
     */
    private void startMusicService(boolean state) {
        // Starts MediaPlayerService with a "playing" extra that carries the given state.
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.putExtra("playing", state);
        startService(intent);
    }

    private MediaplayerBinderService bindService;

    /**
     * On connect, the binder is cast to the service's binder type to reach the service object, and
     * the bound flag is set. On disconnect, only the reference is cleared; playerReceiver checks
     * it for null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            MediaplayerBinderService.MediaplayerBinder mediaBinder = (MediaplayerBinderService.MediaplayerBinder) binder;
            bindService = (MediaplayerBinderService) mediaBinder.getService();
            isBindService = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bindService = null;
        }
    };

    /**
     * Binding with BIND_AUTO_CREATE creates the service if needed. isBindService turns true only
     * when onServiceConnected runs, not when this call returns.
     */
    private void bindService() {
        if (!isBindService) {
            Intent intent = new Intent(this, MediaplayerBinderService.class);

            try {
                bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unBind() {
        // The flag guard matters because unbinding a connection that is not bound throws
        // IllegalArgumentException.
        if (isBindService) {
            unbindService(serviceConnection);
            isBindService = false;
        }
    }

    /**
     * Registered in onGetAlbumItemSuccess and unregistered in onDestroy.
     */
    private BroadcastReceiver playerReceiver;

    // Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    //webview 开启缓存
    private void initWebSettings() {
        // JavaScript and DOM storage are enabled for item HTML. Cache-first mode serves cached
        // resources before the network. App cache lives in the private "cache" directory, capped
        // at 5 * 1024 * 1024 = 5,242,880 bytes, and the database in the private "db" directory.
        WebSettings settings = mWvContent.getSettings();
        settings.setJavaScriptEnabled(true);
        // 优先使用缓存:
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        // 开启Application H5 Caches 功能
        settings.setAppCacheEnabled(true);
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath);
        // 缓存文件最大值
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath());
    }

    /**
     * Decides which links stay inside the content view and logs load events; apart from the link
     * routing, the overrides keep the default behavior.
     */
    private class MyWebviewClient extends WebViewClient {

        /*
         * return true，为webview 不处理这个url，自己处理
         * return false，可以让webview 处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            KLog.e("TTT", "shouldOverrideUrlLoading 0");
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return true;
            } else if (scheme.equals("nativeapi")) {

                return true;
            } else if (scheme.equals("http") || scheme.equals("https")) {
                String host = Uri.parse(url).getHost();
                if (host.equals("www.example.com")) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The base class sends this request form to the String overload above, so the same
            // routing applies on both call paths.
            KLog.e("TTT", "shouldOverrideUrlLoading 1");
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Both intercept overrides only log and return the base result, so every resource
            // loads normally.
            KLog.e("TTT", "shouldInterceptRequest 0 url is " + url);

            return super.shouldInterceptRequest(view, url);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            KLog.e("TTT", "shouldInterceptRequest 1 request url is " + request.getUrl().toString());

            return super.shouldInterceptRequest(view, request);
        }

        /*
         * 当WebView加载一个网页的时候，会调用这个方法。这是标志着WebView开始加载网页了。
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            KLog.e("TTT", "onPageStarted");
            super.onPageStarted(view, url, favicon);

        }

         /*
         * 当WebView结束加载一个网页的时候，会调用这个方法。这是标志着WebView结束加载网页了。
         */


        @Override
        public void onPageFinished(WebView view, String url) {
            KLog.e("TTT", "onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
            KLog.e("TTT", "onPageFinished");
            super.onReceivedError(view, request, e);
        }
    }

    //监听 js 事件
    private class MyWebCromeClient extends WebChromeClient {

        /**
         * Every override here delegates to its base method, so page, dialog, window and
         * file-chooser handling stay at the platform defaults.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            //加载进度
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback,
                    fileChooserParams);
        }

    }

    /**
     * 返回px值
     *
     * @param context
     * @param dpVal
     * @return
     */
    private int dp2px(Context context, float dpVal) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
