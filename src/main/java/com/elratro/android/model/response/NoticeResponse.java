/*
 * Holds strings s and m with a NoticeData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.NoticeData;

public class NoticeResponse {
    public String s;
    public String m;
    public NoticeData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
