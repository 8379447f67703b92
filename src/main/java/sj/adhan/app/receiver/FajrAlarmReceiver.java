/*
 * Broadcast receiver for the Fajr alarm. Each delivery hands the adhan to
 * PrayerAlarms.startAdhanService and then calls setFajrAlarm, so each firing arms the next one.
 */
package sj.adhan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adhan.PrayerAlarms;

/**
 * Receives the Fajr alarm (request code 800): starts its adhan and sets the alarm again for the
 * next day.
 */
public class FajrAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrayerAlarms.startAdhanService(context, "Adhan", 800, 1);
        PrayerAlarms.setFajrAlarm(context, true, 1);
    }
}
