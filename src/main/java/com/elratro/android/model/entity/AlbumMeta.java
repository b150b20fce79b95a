/*
 * Holds two String fields, time_length and copy_right, as album meta.
 */
package com.elratro.android.model.entity;

public class AlbumMeta {
    public String time_length;
    public String copy_right;
}
