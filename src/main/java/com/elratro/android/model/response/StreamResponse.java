/*
 * Holds strings s and m with a StreamData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.StreamData;

public class StreamResponse {
    public String s;
    public String m;
    public StreamData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
