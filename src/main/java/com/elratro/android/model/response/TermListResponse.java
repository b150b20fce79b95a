/*
 * Holds strings s and m with a TermData d; toString renders the whole object as JSON through Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.TermData;

public class TermListResponse {
    public String s;
    public String m;
    public TermData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
