/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: a popup in the
 * middle of the screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;

import com.lxj.xpopup.enums.PopupType;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context, PopupType.Center);
    }
}
