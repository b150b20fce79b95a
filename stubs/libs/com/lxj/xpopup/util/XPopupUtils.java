/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: window sizes.
 */
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
