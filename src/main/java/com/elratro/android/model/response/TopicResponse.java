/*
 * Holds strings s and m with a TopicData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.TopicData;

public class TopicResponse {
    public String s;
    public String m;
    public TopicData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
