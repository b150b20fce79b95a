/*
 * Three String tags whose img and txt match EditPostItem.imgType's noted values.
 */
package com.elratro.android.model.entity;

public class ItemType {
    public static final String IMG = "img";
    public static final String TXT = "txt";
    public static final String VIDEO = "video";
}
