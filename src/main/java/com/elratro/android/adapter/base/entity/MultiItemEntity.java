package com.elratro.android.adapter.base.entity;

/**
 * An item of a list whose rows have more than one layout: the type picks the row's layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
