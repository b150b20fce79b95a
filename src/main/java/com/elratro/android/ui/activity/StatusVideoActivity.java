/*
 * Shows a video status detail screen on the shared news-detail base class, playing the video in
 * the header's player. The start position and an optional video URL come from the launching
 * intent. When the detail arrives, the URL is either decoded from the post's page or taken from
 * the detail's own 360 rendition, and playVideo starts it at the passed position. An accelerometer
 * listener for automatic fullscreen is registered in onResume and removed in onPause, and onPause
 * also releases all players. The fetched detail also refills the header and user bar and sets the
 * deleted-post state, the collect and like icons and the share content.
 */
package com.elratro.android.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elratro.android.R;
import com.elratro.android.model.entity.News;
import com.elratro.android.ui.widget.StatusVideoHeaderView;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.android.utils.VideoPathDecoder;

public class StatusVideoActivity extends NewsDetailBaseActivity implements
        View.OnClickListener {
    /**
     * Playback position handed over in the intent, used as the seek target when the video starts;
     * it defaults to 0.
     */
    private long mProgress;
    /**
     * Video URL from the intent; when it is empty, the URL is decoded from the post page instead.
     */
    private String mVideoUrl;
    /**
     * Created in initListener, so initListener must run before onResume registers the sensor
     * listener.
     */
    private SensorManager mSensorManager;
    private Jzvd.JZAutoFullscreenListener mSensorEventListener;

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();

        mProgress = getIntent().getLongExtra("progress", 0);
        mVideoUrl = getIntent().getStringExtra("videoUrl");
    }

    @Override
    public void initListener() {
        super.initListener();

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Jzvd listener that reacts to accelerometer events; it is registered only while the
        // screen is resumed.
        mSensorEventListener = new Jzvd.JZAutoFullscreenListener();


        // Fixed threshold for the user bar, read once at setup time.
        int llInfoBottom = mHeaderStatusVideoView.mLlHdInfo.getBottom();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
        //  滚动超过头部信息区域时显示顶部用户栏
        mRvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {

                // The first visible item and its offset are used to estimate how far the list has
                // scrolled, only when the scroll state changes.
                int position = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(position);
                int top = view.getTop();
                int height = view.getHeight();
                // Every item above is assumed to be as tall as the first visible one: position 3,
                // height 200, top -40 gives 600+40 = 640.
                int scrollHeight = position * height - top;
                KLog.i("scrollHeight: " + scrollHeight);
                KLog.i("llInfoBottom: " + llInfoBottom);
                mLlUser.setVisibility(scrollHeight > llInfoBottom ?
                        View.VISIBLE : View.GONE);

                // An author with uid 0 keeps the bar hidden regardless of the threshold.
                if (mHeaderStatusVideoView.mNews.user != null
                        && mHeaderStatusVideoView.mNews.user.uid == 0) {
                    mLlUser.setVisibility(View.GONE);
                }
            }
        });

        // The user bar starts hidden, and only scrolling past the info block can show it.
        mLlUser.setVisibility(View.GONE);
        //  用户id等于0，不显示用户信息
        if (mNews.user != null && mNews.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }
        if (mNews.user != null) {
            GlideApp.with(this).load(mNews.user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);
            mTvAuthor.setText(mNews.user.nickname);
        }


        // Initial share content comes from the news already held; onGetNewsDetailSuccess later
        // replaces mShareWeb but keeps this mShareAPI.
        mShareAPI = UMShareAPI.get(this);
        UMImage image = new UMImage(this, mNews.share_data.img);
        mShareWeb = new UMWeb(mNews.share_data.url);
        mShareWeb.setTitle(mNews.share_data.title);
        mShareWeb.setThumb(image);
        mShareWeb.setDescription(mNews.share_data.desc);
    }

    @Override
    public void onGetNewsDetailSuccess(final News newsDetail) {

        //  填充头部详情
        mHeaderStatusVideoView.setDetail(newsDetail, new StatusVideoHeaderView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                // Comments load only after the header's web content has finished; the qualified
                // super call reaches the base method from inside the listener.
                mStateView.showContent();

                //  加载评论列表
                StatusVideoActivity.super.loadCommentData();
            }
        });


        mLlUser.setVisibility(View.GONE);
        //  用户id等于0，不显示用户信息
        if (newsDetail.user != null && newsDetail.user.uid == 0) {
            mLlUser.setVisibility(View.GONE);
        }
        if (newsDetail.user != null) {
            GlideApp.with(this).load(newsDetail.user.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvAvatar);
            mTvAuthor.setText(newsDetail.user.nickname);
        }


        //  视频url是否为空
        if (TextUtils.isEmpty(mVideoUrl)) {
            // Without an intent URL, the post's page URL is decoded, and the result arrives
            // through onSuccess or onDecodeError.
            KLog.e("没有视频地址，解析视频");
            //  未传递过来，则解析视频url播放
            new VideoPathDecoder(){

                @Override
                public void onSuccess(final String videoUrl) {
                    KLog.e("onGetNewsDetailSuccess", videoUrl);

                    // Playback is handed to UIUtils.postTaskSafely rather than started directly
                    // from the decoder's callback.
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            //  加载视频
                            playVideo(videoUrl, newsDetail);
                        }
                    });
                }

                @Override
                public void onDecodeError(String errorMessage) {
                    // A decode failure shows only its message, and no video is started.
                    UIUtils.showToast(errorMessage);
                }
            }.decodePath(newsDetail.url);
        } else {

            //  已传递url，直接播放
            //  取转发内容的视频url
            if (Integer.valueOf(newsDetail.origin_id) > 0) {
                // A numeric origin_id above 0 means the content belongs to origin_pin, so its v360
                // rendition replaces the intent URL when it is present; otherwise the intent URL
                // is kept.
                if (!TextUtils.isEmpty(newsDetail.origin_pin.video.v360)) {
                    mVideoUrl = newsDetail.origin_pin.video.v360;
                }
            } else {
                // For a post that is not forwarded, its own v360 URL takes precedence over the one
                // passed in.
                if (!TextUtils.isEmpty(newsDetail.video.v360)) {
                    mVideoUrl = newsDetail.video.v360;
                }
            }

            // Here playback starts right away with whichever URL was chosen above.
            KLog.e("有视频地址，则直接播放");
            //  加载视频
            playVideo(mVideoUrl, newsDetail);
        }

        //  状态为删除，则提示
        if (newsDetail.post_status.equals("-1")) {
            // A post_status of "-1" shows the empty state and a toast, although the icon and share
            // steps below still run.
            ToastUtil.showLong(this, R.string.post_not_found);
            mStateView.showEmpty();
        }

        //  已收藏
        if (Integer.valueOf(newsDetail.collect) > 0) {
            // collect must be numeric; any value above 0 switches to the filled collect icon.
            mIvCollect.setVisibility(View.GONE);
            mIvCollected.setVisibility(View.VISIBLE);
        }

        //  已喜欢
        if (newsDetail.liked.equals("1")) {
            // Only "1" counts as liked.
            mIvLike.setVisibility(View.GONE);
            mIvLiked.setVisibility(View.VISIBLE);
        }

        // The header's web view loads the share URL of mNews, the news held before the fetch,
        // rather than the fetched detail.
        mHeaderStatusVideoView.mWvContent.loadUrl(mNews.share_data.url);


        // mShareWeb is rebuilt from the fetched detail while the mShareAPI from initListener is
        // kept.
        UMImage image = new UMImage(this, newsDetail.share_data.img);
        mShareWeb = new UMWeb(newsDetail.share_data.url);
        mShareWeb.setTitle(newsDetail.share_data.title);
        mShareWeb.setThumb(image);
        mShareWeb.setDescription(newsDetail.share_data.desc);
    }

    /**
     * Starts the header player at mProgress; for forwarded content the title comes from
     * origin_pin, and origin_id must parse as an integer.
     */
    private void playVideo(String videoUrl, News news) {
        //  加载视频
        mHeaderStatusVideoView.mVideoPlayer.setUp(videoUrl,
                Integer.valueOf(news.origin_id) > 0 ?
                        news.origin_pin.post_title : news.post_title,
                1);
        // The seek target is set before startVideo so playback resumes at the passed position, or
        // at 0 when none was given.
        mHeaderStatusVideoView.mVideoPlayer.seekToInAdvance = mProgress;
        mHeaderStatusVideoView.mVideoPlayer.startVideo();
    }

    @Override
    protected int getViewContentViewId() {
        return R.layout.activity_status;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the sensor listener here pairs with the registration in onResume, so no
        // accelerometer events arrive while the screen is paused.
        mSensorManager.unregisterListener(mSensorEventListener);
        // Every Jzvd player is released on pause, so returning to the screen does not resume
        // playback here.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The default accelerometer drives the auto-fullscreen listener while the screen is in the
        // foreground.
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mSensorEventListener,
                accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onBackPressed() {
        // Back presses go through postVideoEvent(false) instead of the default handling.
        postVideoEvent(false);
    }
}
