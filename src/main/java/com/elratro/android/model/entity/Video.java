package com.elratro.android.model.entity;

/**
 * A post's video: where it plays from (url, and its 360p and 480p renditions), its length in
 * seconds, and whether it is the one playing in its list.
 */
public class Video {
    public String url;
    public String v360;
    public String v480;
    public int duration;
    public boolean playing;
}
