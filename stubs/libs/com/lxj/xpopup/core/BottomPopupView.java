/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: a popup along the
 * bottom edge of the screen, as wide as the screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;

import com.lxj.xpopup.enums.PopupType;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context, PopupType.Bottom);
    }
}
