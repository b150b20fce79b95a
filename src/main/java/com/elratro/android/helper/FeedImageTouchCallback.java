package com.elratro.android.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.elratro.android.R;
import com.elratro.android.listener.OnFeedItemTouchCallbackListener;

/**
 * Drag handling of the publish screens' picture grid: a long press picks a picture up, moving it
 * over another reorders them, and letting it go over the delete bar along the bottom of the
 * window (dimen_size_63 high) deletes it. Each step is reported to the screen.
 */
public class FeedImageTouchCallback extends ItemTouchHelper.Callback {

    private OnFeedItemTouchCallbackListener mListener;
    /** Whether the picture being dragged is over the delete bar. */
    private boolean mInDeleteArea;
    private final int[] mLocation = new int[2];
    private final Rect mFrame = new Rect();

    public void setTouchCallbackListener(OnFeedItemTouchCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // View type 0 is the add tile, which stays where it is.
        if (viewHolder.getItemViewType() == 0) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return mListener != null && mListener.onItemMove(source, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (mListener != null) {
            mListener.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            boolean inDeleteArea = isInDeleteArea(recyclerView, viewHolder, dY);
            if (inDeleteArea != mInDeleteArea) {
                mInDeleteArea = inDeleteArea;
                if (mListener != null) {
                    mListener.onChildDeleteState(inDeleteArea);
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // A picture let go over the delete bar does not fly back to its place first.
        if (mInDeleteArea) {
            return 0;
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        boolean delete = mInDeleteArea;
        mInDeleteArea = false;
        if (mListener != null) {
            if (delete) {
                mListener.onChildDelete(viewHolder);
                mListener.onChildDeleteState(false);
            }
            mListener.onClearView();
        }
    }

    /** Whether the dragged picture's lower edge has reached the delete bar. */
    private boolean isInDeleteArea(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dY) {
        recyclerView.getLocationOnScreen(mLocation);
        float itemBottom = mLocation[1] + viewHolder.itemView.getBottom() + dY;
        recyclerView.getWindowVisibleDisplayFrame(mFrame);
        int deleteTop = mFrame.bottom - recyclerView.getResources().getDimensionPixelSize(R.dimen.dimen_size_63);
        return itemBottom >= deleteTop;
    }
}
