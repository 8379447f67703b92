/*
 * Handles taps in TimeNotificationAdapter for the prayer picked by activity.id. It saves the
 * chosen notification code for that prayer, moves the adapter's check to the tapped row, and
 * updates the alarm switch. It then passes that switch to PrayerAlarms.setAllAlarms. A play tap is
 * forwarded to the activity's static playSound.
 */
package app.ui.alarm;

import app.adhan.PrayerAlarms;
import app.ui.adapter2.TimeNotificationAdapter;
import app.prefs.PrefsManager;

import sj.adhan.app.ui.settings.activity.TimeNotificationActivity;

public class NotificationChangeListener implements TimeNotificationAdapter.OnTimeNotificationClickListener {
    public final TimeNotificationActivity activity;
    public final TimeNotificationAdapter adapter;

    public NotificationChangeListener(TimeNotificationActivity activity, TimeNotificationAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void onNotificationSelected(int position) {
        boolean alarmOn = true;
        // activity.id is zero-based, so ids 0 to 5 map to Fajr, Sunrise, Dhuhr, Asr, Maghrib and
        // Isha. Any other id saves nothing, but the rest of the method still runs.
        switch (activity.id + 1) {
            case 1:
                PrefsManager.getInstance(activity).setAdhanFajr(position);
                break;
            case 2:
                PrefsManager.getInstance(activity).setAdhanSunrise(position);
                break;
            case 3:
                PrefsManager.getInstance(activity).setAdhanDhuhr(position);
                break;
            case 4:
                PrefsManager.getInstance(activity).setAdhanAsr(position);
                break;
            case 5:
                PrefsManager.getInstance(activity).setAdhanMaghrib(position);
                break;
            case 6:
                PrefsManager.getInstance(activity).setAdhanIsha(position);
                break;
        }
        // The adapter state is updated after saving, so the redrawn check matches the stored
        // choice.
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();

        // The prayer alarm stays on unless every prayer has its notification turned off
        if (position == 0) {
            // This reads the value just written, which already shows the new choice because apply
            // updates memory at once.
            if (PrefsManager.getInstance(activity).getAdhanFajr() == 0
                    && PrefsManager.getInstance(activity).getAdhanSunrise() == 0
                    && PrefsManager.getInstance(activity).getAdhanDhuhr() == 0
                    && PrefsManager.getInstance(activity).getAdhanAsr() == 0
                    && PrefsManager.getInstance(activity).getAdhanMaghrib() == 0
                    && PrefsManager.getInstance(activity).getAdhanIsha() == 0) {
                alarmOn = false;
            }

            if (alarmOn) {
                PrefsManager.getInstance(activity).setAlarmPrayer(true);
            } else {
                PrefsManager.getInstance(activity).setAlarmPrayer(false);
            }
        } else {
            PrefsManager.getInstance(activity).setAlarmPrayer(true);
        }

        // alarmOn stays true unless choice 0 left all six prayers at 0, so any nonzero choice passes
        // true here.
        PrayerAlarms.setAllAlarms(activity, alarmOn);
    }

    public void onPlayClicked(int position) {
        // Passes the tapped choice code unchanged to the activity's static player.
        TimeNotificationActivity.playSound(activity, position);
    }
}
