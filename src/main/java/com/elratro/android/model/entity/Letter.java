/*
 * Message record with sender and receiver ids and user objects, whose toString renders the whole
 * object as JSON.
 */
package com.elratro.android.model.entity;

import com.google.gson.Gson;

public class Letter {

    /**
     * id : 206
     * content : 你撒多撒
     * state : 1
     * msgtime : 2017-12-06
     * addtime : 1512379774
     * msg_type : text
     * sender_id : 23418
     * receiver_id : 23425
     */

    public String id;
    public String content;
    public String state;
    public String msgtime;
    public String addtime;
    public String msg_type;
    public String sender_id;
    public String receiver_id;

    public UserEntity sender;
    public UserEntity receiver;

    /**
     * Builds a new Gson on each call and serializes nested sender and receiver too; Gson leaves
     * null fields out by default.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
