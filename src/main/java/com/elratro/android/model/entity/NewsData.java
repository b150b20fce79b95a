/*
 * Code, m and content Strings plus a list of NewsCard entries.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class NewsData {
    public String code;
    public String m;
    public String content;
    public List<NewsCard> list;
}
