package com.elratro.android.model.response;

import com.google.gson.Gson;

/**
 * The server's envelope: s is "200" on success, m the message, d the data, typed by the caller or
 * left as Gson's maps and lists.
 */
public class ResultResponse<T> {
    public String s;
    public String m;
    public T d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
