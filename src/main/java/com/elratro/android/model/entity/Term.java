/*
 * Term node that nests child Terms, forming a tree whose depth is bounded only by the data.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class Term {
    public String parent_id;
    public String term_id;
    public String name;
    public String pic;
    public String pic_url;
    public NewsShareData share_data;
    public int subscribed;

    public List<Term> child;

}
