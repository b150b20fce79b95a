package com.elratro.android.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

/**
 * The step between picking a video and publishing it: plays the video of the "mCurrentVideoPath"
 * extra and, on confirm, returns its path as "outputVideoPath" with RESULT_CODE_EDIT_VIDEO as the
 * result code (the request code the video publisher starts it with, which it checks in place of
 * RESULT_OK). Back returns nothing.
 *
 * No video cropping library is available on this build, so this screen does not crop: the path
 * it returns is the chosen path unchanged.
 */
public class VideoCropActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    public static final int RESULT_CODE_EDIT_VIDEO = 1001;

    private VideoView mVideoView;
    private String mVideoPath;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_video_crop;
    }

    @Override
    public void initView() {
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mVideoView = (VideoView) findViewById(R.id.video_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mVideoPath = getIntent().getStringExtra("mCurrentVideoPath");
        ((TextView) findViewById(R.id.tv_video_path)).setText(mVideoPath);
        if (mVideoPath != null) {
            // A file the player cannot open leaves the view empty; the path stays shown.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                mVideoView.stopPlayback();
                setResult(RESULT_CODE_EDIT_VIDEO, new Intent().putExtra("outputVideoPath", mVideoPath));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }
}
