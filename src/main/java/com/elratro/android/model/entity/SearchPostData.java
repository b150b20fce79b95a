/*
 * Wrapper whose only field is a list of NewsCard entries.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class SearchPostData {
    public List<NewsCard> list;
}
