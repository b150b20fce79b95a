/*
 * One Comment plus a list of Comments with page and number totals.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class CommentData {
    public Comment comment;
    public List<Comment> list;
    public int total_page;
    public int total_number;
}
