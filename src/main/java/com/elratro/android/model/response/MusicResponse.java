/*
 * Holds strings s and m with a MusicData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.MusicData;

public class MusicResponse {
    public String s;
    public String m;
    public MusicData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
