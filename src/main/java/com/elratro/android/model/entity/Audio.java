/*
 * Audio clip holder pairing an int duration with its url.
 */
package com.elratro.android.model.entity;

public class Audio {
    public int duration;
    public String url;
}
