/*
 * No-op implementation of all ten VideoStateListener methods, so a subclass overrides only the
 * events it needs and inherits empty bodies for the rest.
 */
package com.elratro.android.listener;

/**
 * 一般情况下只需要继承Adapter然后实现需要的方法就可以了
 */

public class VideoStateListenerAdapter implements VideoStateListener {
    /**
     * Empty body: a subclass that skips this override silently ignores progress updates.
     */
    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onStartClick() {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStartDismissControlViewTimer() {

    }

    @Override
    public void onStateNormal() {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onTouch() {

    }
}
