/*
 * List of Topic records with total number and page counts.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class TopicData {
    public List<Topic> list;

    public int total_number;
    public int total_page;
}
