package com.elratro.android.listener;

import com.elratro.android.adapter.base.BaseViewHolder;

/**
 * 需要监听长按拖拽动作的Listener
 * 继承了OnChannelListener，因此也会监听到onItemMove()、onMoveToMyChannel()、onMoveToOtherChannel()
 */
public interface OnChannelDragListener extends OnChannelListener {
    /** 开始拖拽 */
    void onStarDrag(BaseViewHolder viewHolder);
}
