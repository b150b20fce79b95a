/*
 * Holds strings s and m with a string-to-Object map d; toString renders them as JSON through Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;

import java.util.Map;

public class OrderResponse {
    public String s;
    public String m;
    public Map<String,Object> d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
