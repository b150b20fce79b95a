/*
 * Serializable channel-menu item whose type doubles as its multi-item type; the four constants
 * split header, footer and two kinds of channel rows.
 */
package com.elratro.android.model.entity;

import com.elratro.android.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MenuTab implements MultiItemEntity, Serializable {
    public static final int TYPE_MY = 1;//我的频道头部
    public static final int TYPE_OTHER = 2;//其他频道页尾
    public static final int TYPE_MY_CHANNEL = 3;//我的频道
    public static final int TYPE_OTHER_CHANNEL = 4;//其他频道

    public String title;
    public String code;
    public int type;

    /**
     * Two-argument form defaults the type to TYPE_MY_CHANNEL, value 3.
     */
    public MenuTab(String title, String code) {
        this(TYPE_MY_CHANNEL, title, code);
    }

    public MenuTab(int type, String title, String code) {
        this.title = title;
        this.code = code;
        this.type = type;
    }

    /**
     * getItemType and setItemType share the type field, so calling setItemType changes what
     * getItemType reports next.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public void setItemType(int itemType) {
        this.type = itemType;
    }
}
