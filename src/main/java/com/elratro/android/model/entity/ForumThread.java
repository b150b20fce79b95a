/*
 * Forum thread record combining text, counters, images and nested share data, forum and author
 * user.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ForumThread {
    public String id;
    public String forum_id;
    public String forum_fid;
    /**
     * liked and state are ints, but like_count, msg_count and visit_count are Strings and need
     * parsing before arithmetic.
     */
    public int liked;
    public int state;
    public String like_count;
    public String msg_count;
    public String visit_count;
    public String title;
    public String uid;
    public String image;//图片链接
    public String thumb_image;
    public String content;
    public String show_content;//去掉标签的文本
    public String addtime;
    public String showtime;
    public String lasttime;
    public NewsShareData share_data;
    public Forum forum;
    public UserEntity user;

    public List<ThreadImageEntity> thread_img_list;//图片列表

}
