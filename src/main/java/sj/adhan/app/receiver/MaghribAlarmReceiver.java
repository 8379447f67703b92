/*
 * Broadcast receiver for the Maghrib alarm. Each delivery hands the adhan to
 * PrayerAlarms.startAdhanService and then calls setMaghribAlarm, so each firing arms the next one.
 */
package sj.adhan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adhan.PrayerAlarms;

/**
 * Receives the Maghrib alarm (request code 804): starts its adhan and sets the alarm again for the
 * next day.
 */
public class MaghribAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrayerAlarms.startAdhanService(context, "Adhan", 804, 5);
        PrayerAlarms.setMaghribAlarm(context, true, 1);
    }
}
