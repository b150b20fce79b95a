/*
 * List of Forum records with an allowed int and total counters.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ForumData {
    public int allowed;
    public List<Forum> list;
    public int total_number;
    public int total_page;
}
