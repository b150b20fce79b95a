package com.elratro.android.utils;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The app's video player: JiaoZi's standard player, used by the screens, list rows and headers
 * that show a video (as the view with id video_player). Everything the screens call on it
 * (setUp, startVideo, seekToInAdvance, setAllControlsVisiblity, titleTextView, release,
 * releaseAllVideos, backPress) is the player's own.
 */
public class MyJZVideoPlayerStandard extends JzvdStd {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
