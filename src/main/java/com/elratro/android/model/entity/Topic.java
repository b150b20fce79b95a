package com.elratro.android.model.entity;

public class Topic {
    /**
     * id : 1
     * uid : 10357
     * name : #无印良品爱上这些好物#
     * cover : http://ww4.sinaimg.cn/large/006MNyGYly1fmowzxvje2j303c03cmx0.jpg
     * icon :
     * content :
     * post_count : 4
     * view_count : 11
     * header_desc : 4本文献
     * followed : 0
     * follower_count : 13
     */

    public String id;
    public String uid;
    public String name;
    public String cover;
    public String icon;
    public String content;
    /**
     * Counts are strings as sent; only followed is an int, and it reads 0 when absent.
     */
    public String post_count;
    public String view_count;
    public String header_desc;
    public int followed;
    public String follower_count;

    /**
     * card holds a News post attached to the topic.
     */
    public News card;

    public NewsShareData share_data;
}
