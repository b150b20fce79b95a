package com.elratro.android.model.entity;

/**
 * One slide of a banner, copied from an AdverEntity of the banner board: its picture, the page it
 * opens, and whether opening it needs a signed-in user or a transfer through the server.
 */
public class ImageSlideBean {
    public String id;
    public String pic_url;
    public String url;
    public int need_login;
    public int need_transfer;

    public String getUrl() {
        return url;
    }
}
