/*
 * Data holder for an album with its text fields, three image sizes, counters and markers, plus
 * nested share data, an owning user and meta details.
 */
package com.elratro.android.model.entity;

public class Album {
    /**
     * Only id and subscribed are ints; every other scalar field in this class is a String.
     */
    public int id;
    public String founder;
    public String category_id;
    public String channel_id;
    public String title;
    public String name;
    public String publish;
    public String linkman;
    public String telephone;
    public String teacher;
    public String content;
    public String tips;
    public String level;
    public String img;
    /**
     * Price and counts such as count, views and people are Strings, so any arithmetic needs
     * parsing first.
     */
    public String price;
    public String type;
    public String count;
    public String sorting;
    public String desc;
    public String appmsg;
    public String online;
    public String time;
    public String addtime;
    public String uptime;

    public String img_middle;//小图
    public String img_large;//大图
    public String img_low;//缩略图
    

    public String pic;
    public String url;
    public String timeline;
    public String freetime;
    public String startdate;
    public String courses;

    public String store;
    public String audition;
    public String followed;
    public String flushtime;
    public String collection;
    public String views;
    public String people;
    public String subscriber;
    public String purview;
    public String password;
    public String self;

    public int subscribed;
    public String is_course;

    /**
     * Nested objects have no initializer, so each stays null until assigned and needs a check
     * before use.
     */
    public NewsShareData share_data;
    public UserEntity user;
    public AlbumMeta meta;
}
