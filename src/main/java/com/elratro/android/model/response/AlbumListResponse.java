/*
 * Holds strings s and m with an AlbumData d; toString renders the whole object as JSON through
 * Gson.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.AlbumData;

public class AlbumListResponse {
    public String s;
    public String m;
    public AlbumData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
