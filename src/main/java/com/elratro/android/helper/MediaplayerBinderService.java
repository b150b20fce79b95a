package com.elratro.android.helper;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays an album's audio items for the screen bound to it: play, pause, stop, next and previous,
 * and play/pause in one (from the player notification). The items come with the binding intent:
 * MUSICS, the items' audio addresses in order, and POSITION, the one to start at. The next item
 * follows when one ends; next and previous wrap around the list.
 */
public class MediaplayerBinderService extends Service {

    public static final String MUSICS = "musics";
    public static final String POSITION = "position";

    private final MediaplayerBinder mBinder = new MediaplayerBinder();
    private MediaPlayer mMediaPlayer;
    private String[] mMusics = new String[0];
    private int mCurrentItem;
    /** Set by pause, so the next play resumes the item instead of loading it again. */
    private boolean mPaused;

    public class MediaplayerBinder extends com.elratro.android.helper.MediaplayerBinder {
        MediaplayerBinder() {
            super(MediaplayerBinderService.this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String[] musics = intent.getStringArrayExtra(MUSICS);
        if (musics != null) {
            mMusics = musics;
            mCurrentItem = Math.max(0, Math.min(musics.length - 1, intent.getIntExtra(POSITION, 0)));
        }
        return mBinder;
    }

    public void play() {
        if (mMusics.length == 0) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    nextMusic();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The failed item is dropped and playback stays stopped.
                    mp.reset();
                    return true;
                }
            });
        }
        if (mPaused) {
            mPaused = false;
            mMediaPlayer.start();
            return;
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mMusics[mCurrentItem]);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.reset();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPaused = true;
        }
    }

    /** Pauses while playing, plays otherwise. */
    public void playMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void stop() {
        mPaused = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    public void nextMusic() {
        if (mMusics.length == 0) {
            return;
        }
        mCurrentItem = (mCurrentItem + 1) % mMusics.length;
        mPaused = false;
        play();
    }

    public void preMusic() {
        if (mMusics.length == 0) {
            return;
        }
        mCurrentItem = (mCurrentItem - 1 + mMusics.length) % mMusics.length;
        mPaused = false;
        play();
    }

    /** Releases the player; the screen also calls it when the notification's stop is pressed. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPaused = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
