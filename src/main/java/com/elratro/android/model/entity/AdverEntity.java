package com.elratro.android.model.entity;

/**
 * An advert of a board (the launch screen, the home popup, a banner slot): its picture, the page
 * it opens, and whether opening it needs a signed-in user or a transfer through the server.
 */
public class AdverEntity {
    public String id;
    public String pic_url;
    public String url;
    public int need_login;
    public int need_transfer;
}
