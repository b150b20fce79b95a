/*
 * User profile with String identity fields, int counters and share data; uid and nickname also
 * have getters and setters that touch the same public fields.
 */
package com.elratro.android.model.entity;

public class UserEntity {
    /**
     * uid starts at 0L, so an entity never given a uid reports 0 rather than failing.
     */
    public long uid = 0L;
    public String nickname;
    public String pic;
    public String email;
    public String state;
    public String token;
    public String domain;
    public String desc;
    public String sex;
    public String mobile;
    public String realname;
    public String name;
    public String verify_title;
    public int followed;
    public int post_count;
    public int collect_count;
    public int draft_count;
    public int letter_count;
    public int liked_count;
    public int notice_count;
    public int read_count;
    public int following_count;
    public int follower_count;
    public UserShareData share_data;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
