package com.elratro.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (the signed-in user as "userJson", the channel choice, tips shown).
 */
public class PreUtils {
    private static final String NAME = "config";

    private static SharedPreferences preferences() {
        return UIUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
