/*
 * Chat contact entry with String ids, last message text and times, and two nested UserEntity
 * objects.
 */
package com.elratro.android.model.entity;

/**
 * 聊天对象
 */

public class UserContact {


    /**
     * id : 30
     * uid : 23418
     * sender_id : 23416
     * msg : hhhhhhhhhhhhh...
     * lasttime : 1512695377
     * number : 0
     * lastdate : 2017-12-08
     */

    public String id;
    public String uid;
    public String sender_id;
    public String msg;
    public String lasttime;
    /**
     * number is a String, so counting or comparing it needs parsing.
     */
    public String number;
    public String lastdate;

    public UserEntity user;
    public UserEntity sender;
}
