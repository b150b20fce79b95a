package com.elratro.android.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.socks.library.KLog;

/**
 * One shared player for short previews (the music choices of a post): player(url) stops what is
 * playing and plays the address given, once it has loaded; stopPlay() stops and frees it.
 */
public class MediaPlayerUtil {

    private static MediaPlayerUtil sInstance;

    private MediaPlayer mMediaPlayer;

    private MediaPlayerUtil() {
    }

    public static synchronized MediaPlayerUtil getMediaPlayer() {
        if (sInstance == null) {
            sInstance = new MediaPlayerUtil();
        }
        return sInstance;
    }

    /**
     * Plays the file or web address; a load that fails leaves nothing playing.
     */
    public void player(String url) {
        stopPlay();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mMediaPlayer = mediaPlayer;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A stopPlay or another player() before the load ended has released it.
                    if (mMediaPlayer == mp) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    KLog.e("MediaPlayerUtil error " + what + " " + extra);
                    if (mMediaPlayer == mp) {
                        stopPlay();
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            KLog.e("MediaPlayerUtil cannot play " + url + ": " + e);
            stopPlay();
        }
    }

    /**
     * Stops the preview and frees the player; nothing happens when none is playing.
     */
    public void stopPlay() {
        MediaPlayer mediaPlayer = mMediaPlayer;
        mMediaPlayer = null;
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            // Not yet prepared: release below is enough.
        }
        mediaPlayer.release();
    }
}
