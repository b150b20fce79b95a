package com.elratro.android.model.entity;

/**
 * A channel's list as last saved on the device: the list's JSON and the time, in milliseconds, at
 * which it was saved. A new record holds no list and the time 0, so it always reads as stale.
 */
public class NewsRecord {
    private String json;
    private long time;

    public NewsRecord() {
    }

    public NewsRecord(String json, long time) {
        this.json = json;
        this.time = time;
    }

    public String getJson() {
        return json;
    }

    public long getTime() {
        return time;
    }
}
