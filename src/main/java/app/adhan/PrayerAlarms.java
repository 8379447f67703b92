/*
 * Schedules, cancels and announces the six daily prayer alarms. Each setXAlarm method builds a
 * broadcast PendingIntent for its own receiver with its own request code. It then either arms an
 * exact RTC_WAKEUP alarm at the time getPrayerTimeMillis derives from today's prayer times, or
 * cancels that alarm. setAllAlarms drives all six, and compareToPrayerTime chooses today or
 * tomorrow for each. startAdhanService, getPrayerName and showNotification build the service
 * request and the ongoing notification, while playRingtone and vibratePhone give sound and
 * vibration; the class has no fields and reads prayer data through PrayerUtils on every call.
 */
package app.adhan;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.prayer.PrayerUtils;

import prayer.times.Prayer;

import java.util.Calendar;

import sj.adhan.app.R;
import sj.adhan.app.receiver.AsrAlarmReceiver;
import sj.adhan.app.receiver.DhuhrAlarmReceiver;
import sj.adhan.app.receiver.FajrAlarmReceiver;
import sj.adhan.app.receiver.IshaAlarmReceiver;
import sj.adhan.app.receiver.MaghribAlarmReceiver;
import sj.adhan.app.receiver.SunriseAlarmReceiver;
import sj.adhan.app.service.AdhanService;
import sj.adhan.app.ui.home.activity.MainActivity;

public class PrayerAlarms {

    /*
     * Returns 1 when the current prayer index is past the given prayer
     * (1 = Fajr ... 6 = Isha), so its alarm is set for the next day; otherwise 0.
     * */
    public static int compareToPrayerTime(Context context, int prayerTimeIndex) {
        // The current index is worked out from freshly loaded times on every call, so setAllAlarms
        // loads today's times six times. Example: with a current index of 4, prayer 3 gives 1
        // (tomorrow) and prayer 4 gives 0, because an equal index does not count as past.
        int currentPrayerNo = PrayerUtils.getCurrentPrayerIndex(context, PrayerUtils.getTodayPrayerTimes(context));
        if (currentPrayerNo > prayerTimeIndex) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds the label from the resource string, " - ", and today's time string for the given
     * Prayer. This is the same string that getPrayerTimeMillis splits on ":".
     */
    public static String getPrayerLabel(Context context, int name, Prayer time) {
        return context.getResources().getString(name)
                .concat(" - ")
                .concat(PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(time));
    }

    /**
     * Maps 1 to 6 onto Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha. Asr gets its Prayer value from
     * getAsrMethod, so the time shown follows the configured Asr method.
     */
    public static String getPrayerName(Context context, int prayerTimeIndex) {
        switch (prayerTimeIndex) {
            case 1:
                return getPrayerLabel(context, R.string.prayer_fajr, Prayer.Fajr);
            case 2:
                return getPrayerLabel(context, R.string.prayer_sunrise, Prayer.Sunrise);
            case 3:
                return getPrayerLabel(context, R.string.prayer_dhuhr, Prayer.Dhuhr);
            case 4:
                return getPrayerLabel(context, R.string.prayer_asr, PrayerUtils.getAsrMethod(context));
            case 5:
                return getPrayerLabel(context, R.string.prayer_maghrib, Prayer.Maghrib);
            case 6:
                return getPrayerLabel(context, R.string.prayer_isha, Prayer.Ishaa);
        }
        // Any index outside 1 to 6, including 0 or a negative number, falls back to the Fajr label
        // instead of failing.
        return getPrayerLabel(context, R.string.prayer_fajr, Prayer.Fajr);
    }

    /**
     * Takes today's clock time for the prayer and puts it on the day that is dayOfPlus days from
     * now, with seconds and milliseconds set to zero. Example: "05:12" with dayOfPlus 1 gives
     * tomorrow at 05:12:00.000 local time. A later day reuses today's clock time, not that day's
     * own times.
     */
    public static long getPrayerTimeMillis(Context context, Prayer time, int dayOfPlus){
        String[] todayPrayerTime = PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(time).split(":");
        // Both parts are parsed as plain integers. A string with no ":" or with non-numeric parts
        // throws here, before any alarm is set.
        int hours = Integer.parseInt(todayPrayerTime[0]);
        int mins = Integer.parseInt(todayPrayerTime[1]);

        Calendar setAlarmCalendar = Calendar.getInstance();
        // Calendar carries the day change across month and year ends, so 31 December plus 1
        // becomes 1 January before the hour and minute are set.
        setAlarmCalendar.add(Calendar.DAY_OF_YEAR, dayOfPlus);

        setAlarmCalendar.set(Calendar.HOUR_OF_DAY, hours);
        setAlarmCalendar.set(Calendar.MINUTE, mins);
        setAlarmCalendar.set(Calendar.SECOND, 0);
        setAlarmCalendar.set(Calendar.MILLISECOND, 0);
        return setAlarmCalendar.getTimeInMillis();
    }

    /**
     * Arms or cancels the Asr alarm. dayCount is the day offset handed to getPrayerTimeMillis, 0
     * or 1 when it comes from compareToPrayerTime.
     */
    public static void setAsrAlarm(Context context, boolean isSet, int dayCount) {

        Intent intent = new Intent(context, AsrAlarmReceiver.class);
        // Request code 803 keeps this PendingIntent apart from the other prayers, which use 800 to
        // 805. Setting and cancelling must build the same receiver intent and code for the cancel
        // to match. FLAG_UPDATE_CURRENT reuses an existing PendingIntent, so arming again replaces
        // the earlier Asr alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 803, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (isSet) {
                // Above API 22, setExactAndAllowWhileIdle lets the alarm fire during Doze. Older
                // releases have no Doze and use setExact.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, PrayerUtils.getAsrMethod(context), dayCount), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, PrayerUtils.getAsrMethod(context), dayCount), pendingIntent);
                }
            } else {
                // Cancelling ignores dayCount and removes whatever alarm is pending for this
                // intent and code.
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Plays the default notification sound twice, checking once a second and waiting up to five
     * seconds per play. The calling thread is blocked for up to about ten seconds.
     */
    public static void playRingtone(Context context) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, notificationSound);
        // When no ringtone is available, getRingtone returns null and the method returns without
        // sound.
        if (ringtone == null)
            return;

        for(long i=0; i < 2; i++) {
            ringtone.play();

            // The budget counts 5000, 4000 … down to 0. A sound still playing after five checks
            // ends the wait, and the next play call follows.
            long ms = 5000;
            while(ringtone.isPlaying() && ms > 0) {
                ms -= 1000;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as the Asr alarm, for Dhuhr with request code 802.
     */
    public static void setDhuhrAlarm(Context context, boolean isSet, int dayCount) {

        Intent intent = new Intent(context, DhuhrAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 802, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (isSet) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Dhuhr, dayCount), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Dhuhr, dayCount), pendingIntent);
                }

            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Fajr uses request code 800, the first of the 800 to 805 codes, which run in prayer order.
     */
    public static void setFajrAlarm(Context context, boolean isSet, int dayCount) {

        Intent intent = new Intent(context, FajrAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 800, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (isSet) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Fajr, dayCount), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Fajr, dayCount), pendingIntent);
                }
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Isha uses request code 805 and the Prayer value Ishaa.
     */
    public static void setIshaAlarm(Context context, boolean isSet, int dayCount) {

        Intent intent = new Intent(context, IshaAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 805, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (isSet) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Ishaa, dayCount), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Ishaa, dayCount), pendingIntent);
                }
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Maghrib uses request code 804.
     */
    public static void setMaghribAlarm(Context context, boolean isSet, int dayCount) {

        Intent intent = new Intent(context, MaghribAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 804, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (isSet) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Maghrib, dayCount), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Maghrib, dayCount), pendingIntent);
                }
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Sunrise uses request code 801 and is armed the same way as the prayers.
     */
    public static void setSunriseAlarm(Context context, boolean isSet, int dayCount) {

        Intent intent = new Intent(context, SunriseAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 801, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (isSet ) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Sunrise, dayCount), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, getPrayerTimeMillis(context, Prayer.Sunrise, dayCount), pendingIntent);
                }
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Starts AdhanService with action "adhan.app.play.action" and extras for the channel,
     * notification id, title, sound resource and notification type. The per-prayer value from
     * getPrayerAdjustment serves both as the notification type and as the key for the sound
     * resource.
     */
    public static void startAdhanService(Context context, String channelId, int notiId, int prayerIndex){
        String prayerName = PrayerAlarms.getPrayerName(context, prayerIndex);

        int notificationPref = PrayerUtils.getPrayerAdjustment(context, prayerIndex);

        int adhanSoundRes = PrayerUtils.getAdhanSoundRes(notificationPref);

        Intent serviceIntent = new Intent(context, AdhanService.class);
        serviceIntent.putExtra("adhan.app.channel.name", channelId);
        serviceIntent.putExtra("id", notiId);
        serviceIntent.putExtra("title", prayerName);
        serviceIntent.putExtra("raw", adhanSoundRes);
        serviceIntent.putExtra("notification_type", notificationPref);

        serviceIntent.setAction("adhan.app.play.action");
        // From API 26 the service is started with startForegroundService. Android then expects it
        // to call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    public static void vibratePhone(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a Vibrator service get no vibration.
        if (v == null) return;

        // After a 0 ms delay, the ten 800 ms values switch between on and off. That gives five 800
        // ms pulses over 8000 ms in all.
        long[] pattern = {0, 800, 800, 800, 800, 800, 800, 800, 800, 800, 800}; // off/on/off/on...

        // -1: play the pattern once, no repeat
        v.vibrate(pattern, -1);
    }
    /**
     * With false, all six alarms are cancelled; the day offsets are still worked out but not used.
     * With true, each alarm is armed for today, or for tomorrow if its prayer is already past.
     * Example: with current index 4, Fajr, Sunrise and Dhuhr get offset 1, and Asr, Maghrib and
     * Isha get 0.
     */
    public static void setAllAlarms(Context context, boolean isChecked) {
        setFajrAlarm(context, isChecked, compareToPrayerTime(context, 1));
        setSunriseAlarm(context, isChecked, compareToPrayerTime(context, 2));
        setDhuhrAlarm(context, isChecked, compareToPrayerTime(context, 3));
        setAsrAlarm(context, isChecked, compareToPrayerTime(context, 4));
        setMaghribAlarm(context, isChecked, compareToPrayerTime(context, 5));
        setIshaAlarm(context, isChecked, compareToPrayerTime(context, 6));
    }

    /**
     * Posts an ongoing notification with the given title under notiId and also returns it. Posting
     * again with the same id replaces the one shown.
     */
    public static Notification showNotification(Context context, String channelId, int notiId, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The channel id is also used as its visible name. Because of low importance, the
                // channel makes no sound of its own. Creating a channel whose id already exists
                // does not change its importance, so this can run on every call.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(context.getResources().getString(R.string.app_name));
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager mNM = context.getSystemService(NotificationManager.class);
                if (mNM != null) mNM.createNotificationChannel(notificationChannel);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Intent backToAppIntent = new Intent(context, MainActivity.class);
        // A tap opens MainActivity in a new task, clearing any existing task of the app first.
        backToAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, backToAppIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(context.getResources().getString(R.string.prayer_times_text));
        mBuilder.setColor(ContextCompat.getColor(context,R.color.colorApp));
        mBuilder.setSmallIcon(R.drawable.img_logo);
        mBuilder.setShowWhen(false);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(true); // Dismiss on tap

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // If no NotificationManager is available, nothing is posted, but the notification is still
        // built and returned.
        if (mNM != null) mNM.notify(notiId, notification);
        return notification;
    }


}
