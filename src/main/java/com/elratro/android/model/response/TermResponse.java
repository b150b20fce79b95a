/*
 * Holds strings s and m with a single Term d; toString serializes the public fields to JSON using
 * a fresh Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.Term;

/**
 * json返回对象
 */
public class TermResponse {
    public String s;
    public String m;
    public Term d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
