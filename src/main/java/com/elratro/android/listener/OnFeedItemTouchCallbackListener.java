/*
 * Callback set that follows RecyclerView item-touch events: moving one holder onto another,
 * deleting a child, toggling a delete state, selection changes and clearing the view.
 */
package com.elratro.android.listener;

import android.support.v7.widget.RecyclerView;

public interface OnFeedItemTouchCallbackListener {

    boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onChildDelete(RecyclerView.ViewHolder viewHolder);

    void onChildDeleteState(boolean state);

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    void onClearView();
}
