/*
 * Share payload of seven String fields, with no nested objects.
 */
package com.elratro.android.model.entity;

public class NewsShareData {
    public String object_type;
    public String type;
    public String id;
    public String title;
    public String desc;
    public String img;
    public String url;
}
