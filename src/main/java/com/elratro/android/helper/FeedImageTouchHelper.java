package com.elratro.android.helper;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Attaches the drag handling of FeedImageTouchCallback to the publish screens' picture grid.
 */
public class FeedImageTouchHelper extends ItemTouchHelper {

    public FeedImageTouchHelper(FeedImageTouchCallback callback) {
        super(callback);
    }
}
