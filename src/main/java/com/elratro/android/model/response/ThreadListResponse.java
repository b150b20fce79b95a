/*
 * Holds strings s and m with a ThreadData d; toString builds a new Gson and renders the object as
 * JSON.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.ThreadData;

public class ThreadListResponse {
    public String s;
    public String m;
    public ThreadData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
