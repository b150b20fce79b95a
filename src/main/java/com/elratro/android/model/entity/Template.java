/*
 * Template record with int id and used, and String name, desc and pic.
 */
package com.elratro.android.model.entity;

public class Template {
    public int id;
    public String name;
    public String desc;
    public String pic;
    public int used;
}
