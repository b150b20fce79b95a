package com.elratro.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The picture grid of the publish screens. The grid is sized to its rows by the screen and never
 * scrolls, so dragging a picture down to the delete bar does not scroll the grid instead.
 */
public class FeedLayoutManager extends GridLayoutManager {

    public FeedLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
