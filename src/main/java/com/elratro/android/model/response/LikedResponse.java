/*
 * Holds strings s and m with a LikedData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.LikedData;

public class LikedResponse {
    public String s;
    public String m;
    public LikedData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
