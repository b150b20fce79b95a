package com.elratro.android.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What the rich editor has produced: its items in order.
 */
public class EditorResultBean implements Serializable {
    private List<EContent> contents;

    public void setContents(List<EContent> contents) {
        this.contents = contents;
    }
}
