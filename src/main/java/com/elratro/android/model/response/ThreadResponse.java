/*
 * Holds strings s and m plus a d field; toString renders the object as JSON through Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;

public class ThreadResponse {
    public String s;
    public String m;
    public Thread d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
