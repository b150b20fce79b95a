/*
 * Holds strings s and m with a LetterData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.LetterData;

public class LetterResponse {
    public String s;
    public String m;
    public LetterData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
