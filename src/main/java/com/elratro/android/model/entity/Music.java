package com.elratro.android.model.entity;

/**
 * A background music track: its title and artist, the address it plays from, and whether it is
 * the one chosen in the list.
 */
public class Music {
    public String id;
    public String title;
    public String artist;
    public String path;
    public Boolean checked;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
