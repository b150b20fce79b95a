/*
 * Only card and user are public; the three String ids are package-private.
 */
package com.elratro.android.model.entity;

public class LikedCard {
    String id;
    String post_id;
    String addtime;
    public News card;
    public UserEntity user;
}
