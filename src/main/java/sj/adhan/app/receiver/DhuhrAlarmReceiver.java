/*
 * Broadcast receiver for the Dhuhr alarm. Each delivery hands the adhan to
 * PrayerAlarms.startAdhanService and then calls setDhuhrAlarm, so each firing arms the next one.
 */
package sj.adhan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adhan.PrayerAlarms;

/**
 * Receives the Dhuhr alarm (request code 802): starts its adhan and sets the alarm again for the
 * next day.
 */
public class DhuhrAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrayerAlarms.startAdhanService(context, "Adhan", 802, 3);
        PrayerAlarms.setDhuhrAlarm(context, true, 1);
    }
}
