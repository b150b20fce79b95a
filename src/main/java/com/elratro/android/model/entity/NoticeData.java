/*
 * List of Notice records with a total_page count.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class NoticeData {
    public List<Notice> list;
    public int total_page;
}
