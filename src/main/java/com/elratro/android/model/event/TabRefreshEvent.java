package com.elratro.android.model.event;

import com.chaychan.library.BottomBarItem;

/**
 * Posted by MainActivity when the open tab is tapped again: the list of that tab refreshes, and a
 * home tab shows its progress on the tab's own icon.
 */
public class TabRefreshEvent {
    private String channelCode;
    private BottomBarItem bottomBarItem;
    private boolean isHomeTab;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public BottomBarItem getBottomBarItem() {
        return bottomBarItem;
    }

    public void setBottomBarItem(BottomBarItem bottomBarItem) {
        this.bottomBarItem = bottomBarItem;
    }

    public boolean isHomeTab() {
        return isHomeTab;
    }

    public void setHomeTab(boolean homeTab) {
        isHomeTab = homeTab;
    }
}
