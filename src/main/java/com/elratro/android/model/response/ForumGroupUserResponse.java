/*
 * Holds strings s and m with a ForumGroupUserData d; toString builds a new Gson and renders the
 * object as JSON.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.ForumGroupUserData;

public class ForumGroupUserResponse {
    public String s;
    public String m;
    public ForumGroupUserData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
