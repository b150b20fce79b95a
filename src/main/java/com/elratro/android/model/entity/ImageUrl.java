/*
 * Holder of a single url String, with no other fields.
 */
package com.elratro.android.model.entity;

public class ImageUrl {
    public String url;
}
