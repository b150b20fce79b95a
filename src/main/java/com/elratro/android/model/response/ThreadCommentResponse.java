/*
 * Holds strings s and m, a total_number count and a ThreadCommentData d, with no custom toString.
 */
package com.elratro.android.model.response;

import com.elratro.android.model.entity.ThreadCommentData;

public class ThreadCommentResponse {
    public String s;
    public String m;
    public int total_number;
    public ThreadCommentData d;
}
