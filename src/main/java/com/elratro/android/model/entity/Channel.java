package com.elratro.android.model.entity;

import com.elratro.android.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A channel of the home tab, or a term shown as one: its name and code, and what its list shows
 * above the news (a banner, two buttons). The item type places it in the channel editor.
 */
public class Channel implements MultiItemEntity, Serializable {
    public static final int TYPE_MY = 1;//我的频道头部
    public static final int TYPE_OTHER = 2;//其他频道头部
    public static final int TYPE_MY_CHANNEL = 3;//我的频道
    public static final int TYPE_OTHER_CHANNEL = 4;//其他频道

    public String name;
    public String channelCode;
    public String term_id;
    public String pic_url;
    public int is_banner_open;
    public int is_button_open;
    public int subscribed;
    public List<Term> other_button;
    public int itemType;

    public Channel(String name, String channelCode) {
        this(TYPE_MY_CHANNEL, name, channelCode);
    }

    public Channel(int itemType, String name, String channelCode) {
        this.itemType = itemType;
        this.name = name;
        this.channelCode = channelCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
