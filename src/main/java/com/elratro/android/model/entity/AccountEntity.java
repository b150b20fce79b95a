package com.elratro.android.model.entity;

/**
 * An account linked to the signed-in user, which the user can switch to.
 */
public class AccountEntity {
    public String id;
    public String nickname;
    public String pic;
    public String mobile;
}
