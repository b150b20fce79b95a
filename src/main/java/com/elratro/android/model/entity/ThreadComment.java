/*
 * Forum-thread comment that nests its replies as ThreadComment objects, in the same shape as
 * Comment.
 */
package com.elratro.android.model.entity;

import java.util.ArrayList;
import java.util.List;

public class ThreadComment {

    public String id; //ID
    public int state;
    public String uid;
    public String content;
    public String thread_id;
    public UserEntity user;

    public int reply_count;
    public String reply_pid;
    public String reply_uid;
    public String reply_id;
    public UserEntity reply;
    /**
     * Starts as an empty list, so reads see no null unless it is reassigned.
     */
    public List<ThreadComment> reply_list = new ArrayList<>();

    public int star;
    public String post_author;
    public String addtime;
    public String liked;

    /**
     * Accessors use reply_count, never reply_list's size.
     */
    public int getReplyCount() {
        return reply_count;
    }

    public void setReplyCount(int replyCount) {
        this.reply_count = replyCount;
    }
}
