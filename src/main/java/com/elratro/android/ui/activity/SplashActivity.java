/*
 * Shows the launch screen, asks the presenter for the "app_launch" advert, then moves on to
 * MainActivity. When the reply's status is "200", onGetAdverSuccess shows the advert image and a
 * skip button and starts a five-second countdown on mTimer. Any other status goes to MainActivity
 * after two seconds. The skip button, the countdown reaching zero and onDestroy each cancel
 * mTimer, so no tick runs after the screen is gone.
 */
package com.elratro.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.AdverEntity;
import com.elratro.android.model.response.AdverResponse;
import com.elratro.android.presenter.AdverPresenter;
import com.elratro.android.presenter.view.lAdverView;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity<AdverPresenter> implements lAdverView, View.OnClickListener {

    private Button mBtnSkip;
    private ImageView mIvLaunch;
    private ImageView mIvSplash;
    private String mUrl;
    private int mTransfer;
    private int mSecCount;
    /**
     * Created only on the advert path, so it stays null when the two-second fallback is used; each
     * place that cancels it checks for null first.
     */
    private Timer mTimer;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected AdverPresenter createPresenter() {
        return new AdverPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));

        mIvSplash = (ImageView) findViewById(R.id.iv_banner);
        mIvLaunch = (ImageView) findViewById(R.id.iv_launch);
        mBtnSkip = (Button) findViewById(R.id.btn_skip);

        mIvLaunch.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        Map<String, String> map = new HashMap<>();
        map.put("board", "app_launch");

        mPresenter.getAdverById(map);
    }

    @Override
    public boolean enableSlideClose() {
        return false;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onGetAdverSuccess(AdverResponse response) {
        if (response.s.equals("200")) {
            AdverEntity advert = response.d;

            mUrl = advert.url;
            mTransfer = advert.need_transfer;

            mIvSplash.setVisibility(View.GONE);
            mBtnSkip.setVisibility(View.VISIBLE);
            mIvLaunch.setVisibility(View.VISIBLE);

            // One Intent is built up front and reused; each tap overwrites its url extra before
            // starting WebViewActivity.
            Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);

            mIvLaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is appended as a query parameter: "page?id=1" becomes
                    // "page?id=1&token=T&platform=android" and "page" becomes
                    // "page?token=T&platform=android"; with no signed-in user the token is sent
                    // empty.
                    if (mUrl != null && !mUrl.equals("") && mUrl.length() > 0) {
                        String url = mUrl;
                        if (mUrl.contains("?")) {
                            url += "&token=" + (mUser != null ? mUser.token : "") + "&platform=android";

                        } else {
                            url += "?token=" + (mUser != null ? mUser.token : "") + "&platform=android";

                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }

                }
            });

            GlideApp.with(SplashActivity.this)
                    .load(advert.pic_url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mIvLaunch);

            mTimer = new Timer();

            mSecCount = 5;
            // The first tick comes after one second and then one every second; TimerTask runs on
            // the timer's own thread, so the count is changed on the UI thread. Starting from 5,
            // the label reads 4, 3, 2, 1, 0, and at zero the timer stops and MainActivity opens,
            // about five seconds in.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSecCount--;
                            mBtnSkip.setText(mSecCount + "  跳过");

                            if (mSecCount <= 0) {
                                mTimer.cancel();
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                SplashActivity.this.finish();
                            }
                        }
                    });
                }
            }, 1000, 1000);
        } else {
            // If the advert lookup fails, the splash still leaves after a 2000 ms delay.
            UIUtils.postTaskDelay(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }, 2000);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                // mTimer is null if no advert was shown.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending ticks from starting MainActivity after this screen is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
