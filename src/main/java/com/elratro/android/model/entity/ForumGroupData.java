/*
 * List of ForumGroup records with total number, member and page counts.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ForumGroupData {
    public List<ForumGroup> list;
    public int total_number;
    public int total_member;
    public int total_page;
}
