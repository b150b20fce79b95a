/*
 * Comment record that nests replies: reply_list holds child Comment objects, and user and reply
 * hold UserEntity objects.
 */
package com.elratro.android.model.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    public String id; //ID
    public String user_name;
    public int reply_count;
    public long create_time;
    public String text;
    public String user_profile_image_url;
    public String reply_pid;
    public String uid;
    public String reply_id;
    public String content;
    public String post_author;
    public int star;
    public int digg_count;
    public String reply_uid;
    public String post_id;
    public String liked;
    public int state;
    public String addtime;
    public UserEntity user;
    public UserEntity reply;
    /**
     * Starts as an empty list, so reads see no null unless it is reassigned.
     */
    public List<Comment> reply_list = new ArrayList<>();

    /**
     * The camel-case accessors read and write reply_count only; they never look at reply_list's
     * size.
     */
    public int getReplyCount() {
        return reply_count;
    }

    public void setReplyCount(int replyCount) {
        this.reply_count = replyCount;
    }
}
