/*
 * List of Album records plus the total and total_page counters.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class AlbumData {
    public List<Album> list;
    public int total;
    public int total_page;
}
