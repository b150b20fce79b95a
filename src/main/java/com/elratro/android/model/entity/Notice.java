/*
 * Notification record whose fields follow the JSON sample above, with card as a free-form map and
 * sender and receiver users; toString renders it back as JSON.
 */
package com.elratro.android.model.entity;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 消息
 */

public class Notice {

    /**
     * id : 9541
     * sender_id : 10365
     * receiver_id : 6141
     * article_type : 3
     * show_text : <font color='#000'>《Retrourbex复古未来主义街拍》</font>
     * type : follow
     * state : 1
     * addtime : 1510974069
     * msgtime : 2017-11-18 04:54:29
     * card : {"group_id":"6495276782167663630","tag":"news_trending_fashion","item_id":"6495435888243531783","id":81949832699}
     * content : 本期内容主要和在不久的将来你我将会体验到的 VR眼镜有关。 笔者先是从科幻电影里选取了一些虚拟现实技术的典型场景展示给大家，建议各位草率的朋友把它看完。然后再以现在市面上比较突出的 VR眼镜产品为例，重点阐述基于图像识别技术（双目视觉）和传感器技术的室内定位（6DoF）技术，看看这“最后一毫米”的体验到底是怎么搞出来的。
     * is_read : 0
     * is_follow : -1
     * is_push : 0
     * category : moment
     */

    public String id;
    public String sender_id;
    public String receiver_id;
    public int article_type;
    public String show_text;
    public String type;
    public String state;
    public String addtime;
    public String string;
    public String msgtime;
    /**
     * card maps String keys to Object values, so each value comes back untyped and needs a cast
     * before use.
     */
    public Map<String, Object> card;
    public String content;
    public String is_read;
    public UserEntity sender;
    public UserEntity receiver;
    public String str;
    /**
     * is_follow is an int, shown as -1 in the sample, while is_read and is_push are Strings.
     */
    public int is_follow;
    public String is_push;
    public String category;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
