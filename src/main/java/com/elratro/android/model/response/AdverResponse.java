/*
 * Holds strings s and m with an AdverEntity d; toString renders all of them as JSON through Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.AdverEntity;

public class AdverResponse {
    public String s;
    public String m;
    public AdverEntity d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
