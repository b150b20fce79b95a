package com.elratro.android.listener;

/**
 * 频道点击事件监听
 */
public interface OnChannelListener {

    /**
     * 点击进入我的频道、或者最后一个点击移除的列表
     */
    void onItemMove(int starPos, int endPos);

    /**
     * 添加到我的频道
     * @param starPos 点击位置
     * @param endPos 最后一个点击移除位置
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * 我的频道的点击事件
     * @param starPos 点击位置
     * @param endPos 最后一个点击移除位置
     */
    void onMoveToOtherChannel(int starPos, int endPos);
}
