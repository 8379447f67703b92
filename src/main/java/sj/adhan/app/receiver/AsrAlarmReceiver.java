/*
 * Broadcast receiver for the Asr alarm. Each delivery hands the adhan to
 * PrayerAlarms.startAdhanService and then calls setAsrAlarm, so each firing arms the next one.
 */
package sj.adhan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.adhan.PrayerAlarms;

/**
 * Receives the Asr alarm (request code 803): starts its adhan and sets the alarm again for the
 * next day.
 */
public class AsrAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrayerAlarms.startAdhanService(context, "Adhan", 803, 4);
        PrayerAlarms.setAsrAlarm(context, true, 1);
    }
}
