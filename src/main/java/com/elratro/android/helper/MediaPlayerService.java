/*
 * Keeps the album audio notification in step with playback. onStartCommand takes the starting
 * state from the PLAYING extra and posts the notification. The receiver registered in onCreate
 * flips that state on each play/pause broadcast and reposts, and it ends the service on stop. The
 * service's onDestroy then unregisters the receiver and cancels the notification. The state shown
 * follows that extra and these flips alone; nothing here reads a player.
 */
package com.elratro.android.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elratro.android.R;

/**
 * The notification of album audio. Started with PLAYING (whether the audio plays), it shows the
 * player's state with three buttons that broadcast, inside the app, ACTION_NEXT, ACTION_PLAY
 * (play/pause) and ACTION_STOP; the album item screen forwards them to its bound player. Play/pause
 * flips the state shown; stop removes the notification and ends the service.
 */
public class MediaPlayerService extends Service {

    public static final String PLAYING = "playing";
    public static final String ACTION_NEXT = "nextMusic1";
    public static final String ACTION_PLAY = "playMusic1";
    public static final String ACTION_STOP = "stopMusic1";

    /**
     * One channel and one notification id, so each showNotification call replaces the posted
     * notification instead of adding another.
     */
    private static final String CHANNEL_ID = "album_audio";
    private static final int NOTIFICATION_ID = 1001;
    /** Context.RECEIVER_NOT_EXPORTED (API 33). */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    private boolean mPlaying;

    private final BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STOP.equals(intent.getAction())) {
                stopSelf();
            } else if (ACTION_PLAY.equals(intent.getAction())) {
                // Flipped before reposting, so the text, the button label and the ongoing flag all
                // show the new state.
                mPlaying = !mPlaying;
                showNotification();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The filter holds play and stop only, so ACTION_NEXT never reaches this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_STOP);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mActionReceiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mActionReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mPlaying = intent.getBooleanExtra(PLAYING, false);
        }
        showNotification();
        // START_NOT_STICKY: after the process is killed, the system does not recreate the service
        // on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mActionReceiver);
        getNotificationManager().cancel(NOTIFICATION_ID);
    }

    private void showNotification() {
        NotificationManager manager = getNotificationManager();
        // Channels exist from API 26; creating one again with the same id keeps the existing
        // channel, so this can run on each repost.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // setOngoing(mPlaying) keeps the notification from being swiped away while playing; while
        // paused, it can be dismissed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mPlaying ? "正在播放" : "已暂停")
                .setOngoing(mPlaying)
                .addAction(0, mPlaying ? "暂停" : "播放", actionIntent(ACTION_PLAY, 1))
                .addAction(0, "下一首", actionIntent(ACTION_NEXT, 2))
                .addAction(0, "停止", actionIntent(ACTION_STOP, 3));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and the request codes 1 to 3 keep
        // the three buttons apart; FLAG_IMMUTABLE, from API 23, stops a holder from filling in the
        // intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(this, requestCode, intent, flags);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
