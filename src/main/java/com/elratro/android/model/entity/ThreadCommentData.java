/*
 * One ThreadComment plus a list of them with page and number totals.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ThreadCommentData {
    public ThreadComment comment;
    public List<ThreadComment> list;
    public int total_page;
    public int total_number;
}
