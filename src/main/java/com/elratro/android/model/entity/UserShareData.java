/*
 * Four String share fields: title, desc, url and img.
 */
package com.elratro.android.model.entity;

public class UserShareData {
    public String title;
    public String desc;
    public String url;
    public String img;
}
