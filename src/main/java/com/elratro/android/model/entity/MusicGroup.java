package com.elratro.android.model.entity;

import java.util.List;

/**
 * A group of background music tracks, with the number of tracks the server counts in it.
 */
public class MusicGroup {
    public String name;
    public int size;
    public List<Music> list;

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public List<Music> getList() {
        return list;
    }

    public void setList(List<Music> list) {
        this.list = list;
    }
}
