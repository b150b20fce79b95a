/*
 * Holds strings s and m with a SearchUserData d; toString builds a new Gson and renders the object
 * as JSON.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.SearchUserData;

public class SearchUserResponse {
    public String s;
    public String m;
    public SearchUserData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
