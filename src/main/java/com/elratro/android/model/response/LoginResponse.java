/*
 * Holds strings s and m with a UserData d; toString renders the whole object as JSON through Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.UserData;

public class LoginResponse {
    public String s;
    public String m;
    public UserData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
