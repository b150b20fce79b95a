/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the SDK's
 * entry object. Sharing itself goes through ShareAction. Signing in through a platform
 * (getPlatformInfo) is a plain stand-in: there is no platform app to ask, so it hands over the
 * identity set for the platform with setPlatformInfo (a test sets the one the platform would
 * hand over: "uid", its user's id there, and "name", "iconurl"), and reports an error when none
 * is set.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action a getPlatformInfo answer reports. */
    public static final int ACTION_GET_INFO = 2;

    private static UMShareAPI sInstance;
    private static final Map<SHARE_MEDIA, Map<String, String>> sPlatformInfo = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** The identity the platform hands over at sign-in from now on; null for none. */
    public static synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) {
            sPlatformInfo.remove(platform);
        } else {
            sPlatformInfo.put(platform, new HashMap<>(info));
        }
    }

    /** Signs in through the platform: the listener hears the start, then the identity or the error. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info;
        synchronized (UMShareAPI.class) {
            info = sPlatformInfo.get(platform);
        }
        listener.onStart(platform);
        if (info == null) {
            listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("No identity from " + platform));
        } else {
            listener.onComplete(platform, ACTION_GET_INFO, new HashMap<>(info));
        }
    }
}
