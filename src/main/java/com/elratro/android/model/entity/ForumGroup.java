/*
 * Group record with int id and forum_id plus String code and name.
 */
package com.elratro.android.model.entity;

public class ForumGroup {
    public int id;
    public String code;
    public String name;
    public int forum_id;
}
