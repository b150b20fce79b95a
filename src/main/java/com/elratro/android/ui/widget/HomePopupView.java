/*
 * Shows a centred popup with an ad image and a close control, built from the AdverEntity passed to
 * the constructor. After the popup's layout is inflated, initPopupContent finds the two views,
 * loads the ad picture and attaches the click handlers. Tapping the image rereads the stored user
 * JSON. If that JSON is empty and the ad needs login, it opens the login screen. Otherwise it
 * opens a web view at the ad URL with token and platform parameters added, and sends a
 * click-record GET on a new thread through sendHttpRequest.
 */
package com.elratro.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.CenterPopupView;
import com.socks.library.KLog;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.constants.Constant;
import com.elratro.android.model.entity.AdverEntity;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.utils.PreUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HomePopupView extends CenterPopupView {

    private static final int REQUEST_CODE_EDIT = 0x000000c0;
    private static final int REQUEST_CODE_ADD = 0x000000c0;
    public ImageView mIvPopup;
    public ImageView mTvClose;
    public String mUrl;
    /**
     * Starts as the stored user JSON at construction time and is reread on each click. An empty
     * string means no logged-in user.
     */
    protected String mUserJson = PreUtils.getString("userJson", "");
    private Context mContext;
    /**
     * Supplies the picture URL, the target URL and the need_login flag, all read when the popup is
     * set up or clicked.
     */
    public AdverEntity mAd;

    public HomePopupView(Context context, AdverEntity ad) {
        super(context);
        mContext = context;
        mAd = ad;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.home_popup;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mIvPopup = findViewById(R.id.iv_popup);
        mTvClose = findViewById(R.id.tw_close);
        // Glide's RoundedCorners takes the radius in pixels, so the corners stay 40 px whatever
        // the screen density.
        GlideApp.with(this)
                .load(mAd.pic_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                .into(mIvPopup);

        //点击广告后跳转方法
        mIvPopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("clicked popup ad");
                // Reread here so that a login made after the popup was built is seen on the next
                // tap.
                mUserJson = PreUtils.getString("userJson", "");
                UserEntity user = null;
                if (mUserJson != null) {
                    user = new Gson().fromJson(mUserJson, new TypeToken<UserEntity>() {}.getType());
                }
                // A login-required ad with no stored user opens the login screen and returns
                // early, so neither the web view nor the click record runs.
                if (mUserJson.isEmpty() && mAd.need_login > 0) {
                    Intent intent = new Intent((Activity) getContext(), LoginActivity.class);
                    try {
                        ((Activity) getContext()).startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // 未登录且广告无需登录时不带 token
                String token = user != null ? user.token : "";
                Intent intent = new Intent((Activity) getContext(), WebViewActivity.class);
                mUrl = mAd.url;

                // Chooses the separator so the existing query is kept, for example "/a?id=3"
                // becomes "/a?id=3&token=abc&platform=android", while "/a" becomes
                // "/a?token=abc&platform=android".
                if (mUrl.contains("?")) {
                    mUrl += "&token=" + token + "&platform=android";
                } else {
                    mUrl += "?token=" + token + "&platform=android";
                }
                intent.putExtra("url", mUrl);
                // A failed launch is only printed, so the click record below is still sent.
                try {
                    ((Activity) getContext()).startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //点击记录
                final String url = Constant.getBaseUrl() + "v4/click_adver?token=" + token + "&platform=android";
                // Android rejects network calls on the main thread, so the request runs on its own
                // short-lived thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendHttpRequest(url);
                    }
                }).start();

            }
        });

        mTvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Sends a blocking GET and ignores the response. getResponseCode forces the request out and
     * waits for the reply, within 1.5 s connect and read timeouts. Errors are only printed, and
     * the connection is closed in finally whether or not the call succeeded. Call it only off the
     * main thread.
     */
    public void sendHttpRequest(String address) {
        // 子线程中进行耗时操作
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            conn.connect();
            conn.getResponseCode();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
