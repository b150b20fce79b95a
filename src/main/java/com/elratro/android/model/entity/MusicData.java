/*
 * Wrapper whose only field is a list of MusicGroup records.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class MusicData {
    public List<MusicGroup> list;
}
