/*
 * Broadcast receiver for the Isha alarm. Each delivery hands the adhan to
 * PrayerAlarms.startAdhanService and then calls setIshaAlarm, so each firing arms the next one.
 */
package sj.adhan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adhan.PrayerAlarms;

/**
 * Receives the Isha alarm (request code 805): starts its adhan and sets the alarm again for the
 * next day.
 */
public class IshaAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrayerAlarms.startAdhanService(context, "Adhan", 805, 6);
        PrayerAlarms.setIshaAlarm(context, true, 1);
    }
}
