/*
 * Keeps the application context and a main-thread Handler in static fields set in onCreate, and
 * reads the app's label, version name and version code from the package manager.
 */
package com.elratro.android.app.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * The application: holds the context and the main-thread handler that the utils use, and tells
 * the app's name and version.
 */
public class BaseApp extends Application {
    /**
     * Null until onCreate has run, so getContext and both version getters rely on the application
     * having been created first.
     */
    private static Context mContext;
    private static Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Bound to the main looper, because Application.onCreate runs on the main thread.
        mHandler = new Handler();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mHandler;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName() {
        return packageInfo().versionName;
    }

    public static int getAppVersionCode() {
        return packageInfo().versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped as unchecked, so callers of the version getters need not handle the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
