/*
 * Carries what a closing detail screen reports back: which item it was, given by channelCode and
 * position, and what to change about it. Only the fields the sender sets carry meaning; the rest
 * keep Java's defaults of null, 0 and false.
 */
package com.elratro.android.model.event;

/**
 * Posted (sticky) when a detail screen closes, so that the list it was opened from can update the
 * item: its comment count, its playback progress, or its removal.
 */
public class DetailCloseEvent {
    private String channelCode;
    private int position;
    private int commentCount;
    /**
     * Playback progress as a long, 0 when none was set.
     */
    private long progress;
    /**
     * delEvent marks a removal and delId names the removed item; refreshEvent is a flag apart from
     * both.
     */
    private boolean delEvent;
    private String delId;
    private boolean refreshEvent;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean getDelEvent() {
        return delEvent;
    }

    public void setDelEvent(boolean delEvent) {
        this.delEvent = delEvent;
    }

    public String getDelId() {
        return delId;
    }

    public void setDelId(String delId) {
        this.delId = delId;
    }

    public boolean getRefreshEvent() {
        return refreshEvent;
    }

    public void setRefreshEvent(boolean refreshEvent) {
        this.refreshEvent = refreshEvent;
    }
}
