/*
 * Wrapper whose only field is a list of Stream entries.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class StreamData {
    public List<Stream> list;
}
