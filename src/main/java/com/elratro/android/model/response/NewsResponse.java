/*
 * Holds strings s and m with a NewsData d; toString renders the whole object as JSON through Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.NewsData;

public class NewsResponse {
    public String s;
    public String m;
    public NewsData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
