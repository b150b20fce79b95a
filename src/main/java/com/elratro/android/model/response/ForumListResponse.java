/*
 * Holds strings s and m with a ForumData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.ForumData;

public class ForumListResponse {
    public String s;
    public String m;
    public ForumData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
