/*
 * Static helpers that create and show a toast in one call, from a text or a string resource id;
 * every form is short except showLong.
 */
package com.elratro.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast with a text or a string resource.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delegates to show, so it shares its short duration.
     */
    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
