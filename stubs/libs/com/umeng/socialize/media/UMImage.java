/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: an image
 * (here a web address) used as a shared page's thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }
}
