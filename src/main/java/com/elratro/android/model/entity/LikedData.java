/*
 * Code String plus a list of LikedCard entries.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class LikedData {
    public String code;
    public List<LikedCard> list;
}
