/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the SDK's
 * entry object. The app only fetches it; sharing itself goes through ShareAction.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }
}
