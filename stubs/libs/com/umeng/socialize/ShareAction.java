/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: open() shows
 * a board of the listed platforms and reports the pick; share() hands the web page's title and
 * address to Android's own share sheet (ACTION_SEND through a chooser) and reports to its callback.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    /** Shows the share board; a pick goes to the board callback. */
    public void open() {
        final String[] names = new String[mDisplayList.length];
        for (int i = 0; i < mDisplayList.length; i++) {
            names[i] = showWord(mDisplayList[i]);
        }
        new AlertDialog.Builder(mActivity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mBoardListener != null) {
                            mBoardListener.onclick(new SnsPlatform(mDisplayList[which], names[which]),
                                    mDisplayList[which]);
                        }
                    }
                })
                .show();
    }

    /** Hands the page to the system share sheet. */
    public void share() {
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
        }
        if (mWeb == null) {
            reportError(new IllegalStateException("Nothing to share"));
            return;
        }
        String title = mWeb.getTitle() == null ? "" : mWeb.getTitle();
        String url = mWeb.toUrl() == null ? "" : mWeb.toUrl();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Only the title and address are sent; the page's description and thumbnail are left out,
        // while the Umeng SDK passes them on to the platform.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + "\n" + url);
        try {
            mActivity.startActivity(Intent.createChooser(send, showWord(mPlatform)));
        } catch (ActivityNotFoundException e) {
            reportError(e);
            return;
        }
        // onResult comes as soon as the chooser opens, whether or not any app then shares, unlike
        // the Umeng SDK, which reports the result once the chosen platform answers.
        if (mCallback != null) {
            mCallback.onResult(mPlatform);
        }
    }

    private void reportError(Throwable t) {
        if (mCallback != null) {
            mCallback.onError(mPlatform, t);
        }
    }

    private static String showWord(SHARE_MEDIA platform) {
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case SINA:
                return "微博";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            default:
                return platform.name();
        }
    }
}
