/*
 * Wrapper whose only field is a list of News entries.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class AlbumItemData {
    public List<News> list;
}
