/*
 * Holds strings s and m with a single Album d; toString serializes the public fields to JSON using
 * a fresh Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.Album;

/**
 * json返回对象
 */
public class AlbumResponse {
    public String s;
    public String m;
    public Album d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
