/*
 * Pairs a long uid and a token String with a UserEntity.
 */
package com.elratro.android.model.entity;

public class UserData {
    public long uid;
    public String token;
    public UserEntity user;
}
