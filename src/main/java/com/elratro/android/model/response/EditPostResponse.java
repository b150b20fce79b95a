/*
 * Holds strings s and m with an EditPostItem d; toString builds a new Gson and renders the object
 * as JSON.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.EditPostItem;

public class EditPostResponse {
    public String s;
    public String m;
    public EditPostItem d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
