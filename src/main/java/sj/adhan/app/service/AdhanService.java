/*
 * A foreground service that turns one alarm intent into a notification, plus optional sound or
 * vibration, and then stops itself. Every path ends in onCompletion: at once, from the ringtone
 * thread, or from MediaPlayer's completion callback.
 */
package sj.adhan.app.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.adhan.PrayerAlarms;

/**
 * Started by PrayerAlarms.startAdhanService when a prayer's alarm fires. Shows the prayer's
 * notification and sounds it as notification_type says: 0 none (the notification is removed), 1
 * silent (vibrates), 2 the default sound, 3 to 8 the "raw" sound. Stops itself when the sound is
 * over; the notification stays.
 */
public class AdhanService extends Service implements MediaPlayer.OnCompletionListener {
    public MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without the play action, including a null one, goes straight to stopping.
        if (intent != null && "adhan.app.play.action".equals(intent.getAction())) {
            // The same id serves as the notification id and the foreground id.
            int id = intent.getIntExtra("id", 0);
            Notification notification = PrayerAlarms.showNotification(this, intent.getStringExtra("adhan.app.channel.name"), id, intent.getStringExtra("title"));
            // Started with startForegroundService on Android O and later
            startForeground(id, notification);

            int type = intent.getIntExtra("notification_type", 0);
            if (type == 0) {
                // Off: the notification goes with the foreground state
                stopForeground(true);
            } else if (type == 1) {
                PrayerAlarms.vibratePhone(this);
            } else if (type == 2) {
                // playRingtone blocks its thread for up to about 10 s
                new Thread(() -> {
                    PrayerAlarms.playRingtone(this);
                    onCompletion(null);
                }).start();
                // Returns early, so only the thread calls onCompletion once the ringtone is done.
                return START_NOT_STICKY;
            } else if (type > 2) {
                // create returns null when the resource cannot be played; that case, like a type
                // below 0, falls through to stop at once.
                player = MediaPlayer.create(this, intent.getIntExtra("raw", 0));
                if (player != null) {
                    player.setOnCompletionListener(this);
                    player.start();
                    return START_NOT_STICKY;
                }
            }
        }
        onCompletion(null);
        return START_NOT_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // false: the notification stays after the service stops
        stopForeground(false);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }
}
