package com.elratro.android.adapter;

import android.content.Context;

import com.elratro.android.adapter.base.BaseViewHolder;

/**
 * Draws the rows of one item type for a MultipleItemRvAdapter: its type code, its row layout and
 * how an item is bound to the row.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    protected Context mContext;

    /**
     * The item type this provider draws; one provider per type in an adapter.
     */
    public abstract int viewType();

    /**
     * The row layout for this type.
     */
    public abstract int layout();

    /**
     * Binds the item at this data position to the row.
     */
    public abstract void convert(V helper, T data, int position);
}
