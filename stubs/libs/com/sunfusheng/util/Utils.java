/*
 * Stand-in for the NineImageView library's helpers (com.sunfusheng.util), which no registry
 * serves: pixel, window and list sizes used to size the image grid.
 */
package com.sunfusheng.util;

import android.content.Context;

import java.util.List;

public class Utils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
