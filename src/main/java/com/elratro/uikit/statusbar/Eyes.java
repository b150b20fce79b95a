/*
 * Sets the window's status bar colour and changes only the light-status-bar flag, keeping the
 * decor view's other system UI flags. setStatusBarColor clears the flag, giving light icons;
 * setStatusBarLightMode sets it, giving dark icons.
 */
package com.elratro.uikit.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Colours the status bar; light mode gives it dark icons on a light colour.
 */
public class Eyes {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        activity.getWindow().setStatusBarColor(statusColor);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarLightMode(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
