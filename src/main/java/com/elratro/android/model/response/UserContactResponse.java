/*
 * Holds strings s and m with a UserContactData d; toString builds a new Gson and renders the
 * object as JSON.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.UserContactData;

public class UserContactResponse {
    public String s;
    public String m;
    public UserContactData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
