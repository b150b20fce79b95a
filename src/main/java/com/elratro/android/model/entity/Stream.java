/*
 * Activity entry with numeric ids, a type, a user, a free-form card map and two nested News
 * objects, repin and origin_pin.
 */
package com.elratro.android.model.entity;

import java.util.Map;

public class Stream {


    /**
     * id : 95336
     * uid : 10365
     * type : article_repin
     * object_type : 1
     * card : {"object_id":"b46f8add1705","type":"article","id":82161346789}
     * string : 转发了文章
     */

    public int id;
    public int uid;
    public String type;
    public String object_type;
    public UserEntity user;
    public String nickName;
    public String string;
    /**
     * Map values arrive as Object and need casting.
     */
    public Map<String, Object> card;
    public News repin;
    public News origin_pin;
    public String addtime;
}
