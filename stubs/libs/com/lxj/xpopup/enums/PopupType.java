/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: where a popup
 * shows: centred, along the bottom edge, or under the view it is attached to.
 */
package com.lxj.xpopup.enums;

public enum PopupType {
    Center,
    Bottom,
    AttachView
}
