/*
 * Static helpers that go through the context and main-thread handler BaseApp gives: they read
 * strings, string arrays and colours from its resources, show short toasts, and run tasks on the
 * main thread.
 */
package com.elratro.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elratro.android.app.base.BaseApp;

/**
 * Resources, toasts and main-thread tasks through the application's context.
 */
public class UIUtils {

    public static Context getContext() {
        return BaseApp.getContext();
    }

    public static Handler getMainThreadHandler() {
        return BaseApp.getMainHandler();
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public static String[] getStringArr(int id) {
        return getContext().getResources().getStringArray(id);
    }

    public static int getColor(int id) {
        return getContext().getResources().getColor(id);
    }

    public static void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void postTaskSafely(Runnable task) {
        // On the main thread the task runs before this method returns, so callers must not count
        // on it running later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainThreadHandler().post(task);
        }
    }

    /**
     * This always posts, even from the main thread; the delay is in milliseconds.
     */
    public static void postTaskDelay(Runnable task, int delayMillis) {
        getMainThreadHandler().postDelayed(task, delayMillis);
    }
}
