/*
 * List of ForumThread records with total number and page counts.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ThreadData {
    public List<ForumThread> list;
    public int total_number;
    public int total_page;

}
