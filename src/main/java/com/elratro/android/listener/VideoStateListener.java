/*
 * Callback through which a video player reports progress, playback state transitions and user taps
 * or clicks.
 */
package com.elratro.android.listener;

public interface VideoStateListener {

    void onProgressChanged(int progress);

    void onStartClick();

    void onPlaying();

    void onPause();

    void onComplete();

    void onStartDismissControlViewTimer();

    void onStateNormal();

    void onPreparing();

    void onStart();

    void onTouch();
}
