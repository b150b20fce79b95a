/*
 * Single-method callback that receives the position of a clicked feed item.
 */
package com.elratro.android.listener;

public interface OnFeedItemClickListener {
    void onItemClick(int position);
}
