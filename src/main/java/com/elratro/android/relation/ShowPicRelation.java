package com.elratro.android.relation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elratro.android.ui.activity.ImageBrowseActivity;

import java.util.ArrayList;

/**
 * Added to a web view as a JavaScript interface: the page's script hands it the addresses of the
 * page's pictures, and a tap on a picture opens the image browser over them at that picture.
 */
public class ShowPicRelation {

    private final Context mContext;
    private final ArrayList<String> mImageUrls = new ArrayList<>();

    public ShowPicRelation(Context context) {
        mContext = context;
    }

    /**
     * @param imgList the page's picture addresses, each followed by ';'
     */
    @JavascriptInterface
    public void getImgArray(String imgList) {
        synchronized (mImageUrls) {
            mImageUrls.clear();
            if (imgList == null) {
                return;
            }
            for (String url : imgList.split(";")) {
                if (isImageUrl(url)) {
                    mImageUrls.add(url);
                }
            }
        }
    }

    @JavascriptInterface
    public void openImg(String url) {
        if (!isImageUrl(url)) {
            return;
        }
        ArrayList<String> urls;
        synchronized (mImageUrls) {
            urls = new ArrayList<>(mImageUrls);
        }
        int position = urls.indexOf(url);
        if (position < 0) {
            urls.clear();
            urls.add(url);
            position = 0;
        }
        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("mImageUrls", urls);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /** The script sends "null" for a picture without a data-original address. */
    private boolean isImageUrl(String url) {
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }
}
