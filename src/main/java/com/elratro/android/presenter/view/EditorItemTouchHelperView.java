/*
 * Receives item move, select, clear and dismiss events on RecyclerView rows; only a move carries
 * both the dragged and the target ViewHolder.
 */
package com.elratro.android.presenter.view;

import android.support.v7.widget.RecyclerView;

public interface EditorItemTouchHelperView {
    void onItemMove(RecyclerView.ViewHolder sourceView,RecyclerView.ViewHolder targetView);
    void onItemSelect(RecyclerView.ViewHolder sourceView);
    void onItemClear(RecyclerView.ViewHolder sourceView);
    void onItemDissmiss(RecyclerView.ViewHolder sourceView);
}
