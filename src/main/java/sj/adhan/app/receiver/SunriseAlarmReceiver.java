/*
 * Broadcast receiver for the Sunrise alarm. Each delivery hands the adhan to
 * PrayerAlarms.startAdhanService and then calls setSunriseAlarm, so each firing arms the next one.
 */
package sj.adhan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adhan.PrayerAlarms;

/**
 * Receives the Sunrise alarm (request code 801): starts its adhan and sets the alarm again for the
 * next day.
 */
public class SunriseAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrayerAlarms.startAdhanService(context, "Adhan", 801, 2);
        PrayerAlarms.setSunriseAlarm(context, true, 1);
    }
}
