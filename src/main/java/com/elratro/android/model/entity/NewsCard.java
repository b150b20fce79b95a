/*
 * Wraps one News card; id, object_id and addtime are package-private.
 */
package com.elratro.android.model.entity;

public class NewsCard {
    String id;
    String object_id;
    String addtime;
    public News card;
}
