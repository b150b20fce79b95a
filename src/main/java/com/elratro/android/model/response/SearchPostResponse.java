/*
 * Holds strings s and m with a SearchPostData d; toString builds a new Gson and renders the object
 * as JSON.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.SearchPostData;

public class SearchPostResponse {
    public String s;
    public String m;
    public SearchPostData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
