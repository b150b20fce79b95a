/*
 * Holds strings s and m, a total_number count, a has_more flag, one CommentData d and a list of
 * them.
 */
package com.elratro.android.model.response;

import com.elratro.android.model.entity.CommentData;

import java.util.List;

public class CommentResponse {

    public String s;
    public String m;
    public int total_number;
    public boolean has_more;
    public CommentData d;
    public List<CommentData> data;
}
