/*
 * Thread image holder of three Strings: large, middle and path.
 */
package com.elratro.android.model.entity;

public class ThreadImageEntity {

    /**
     * path : a:3:{s:6:"width";i:280;s:7:"height";i:160;s:5:"space";d:-16;}
     */

    public String large;
    public String middle;
    public String path;
}
