package com.elratro.android.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.elratro.android.presenter.view.EditorItemTouchHelperView;

/**
 * Drag and swipe of the rich editor's rows: a long press drags a row up or down to another place,
 * a swipe to either side takes it out. Each step goes to the EditorItemTouchHelperView (the
 * editor's adapter); when a drag or swipe ends, the list's rows are bound again, as each row's
 * controls depend on its place.
 */
public class EditorItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final EditorItemTouchHelperView mHelperView;
    private final RecyclerView mRecyclerView;

    public EditorItemTouchHelperCallback(EditorItemTouchHelperView helperView, RecyclerView recyclerView) {
        mHelperView = helperView;
        mRecyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mHelperView.onItemMove(viewHolder, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mHelperView.onItemDissmiss(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            mHelperView.onItemSelect(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        mHelperView.onItemClear(viewHolder);
        // Bound again after the running layout pass, so the rows' up and down controls follow
        // their new places.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }
}
