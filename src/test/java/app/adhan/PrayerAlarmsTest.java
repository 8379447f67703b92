/*
 * Robolectric test of the alarm pipeline. It schedules all six prayer alarms and checks their
 * times and flags. It then fires Fajr's pending intent to see the receiver start AdhanService and
 * reschedule, and runs the service with a fake one-second media file until it stops. A second test
 * covers the off and silent types.
 */
package app.adhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;

import app.prayer.PrayerUtils;
import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;
import prayer.times.Prayer;
import sj.adhan.app.R;
import sj.adhan.app.service.AdhanService;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmsTest {
    /**
     * RECEIVERS and PRAYERS run in parallel: index i names both the receiver class and the prayer
     * time its alarm should use.
     */
    private static final String[] RECEIVERS = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static final Prayer[] PRAYERS = {Prayer.Fajr, Prayer.Sunrise, Prayer.Dhuhr, Prayer.AsrShafi, Prayer.Maghrib, Prayer.Ishaa};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instances keeps state from an earlier test out. The longitude
        // written next is the raw offset divided by 240000 ms, four minutes per degree, so UTC+3
        // gives 10800000 / 240000 = 45 degrees.
        PrefsManager.instance = null;
        PreferencesHolder.instance = null;
        // A place whose solar noon is near noon in the machine's own time zone
        app.getSharedPreferences("shared_prefs", 0).edit().putFloat("latitude", 10f)
                .putFloat("longitude", TimeZone.getDefault().getRawOffset() / 240000f).commit();
    }

    /**
     * Epoch millis for HH:mm on today plus days, in the default time zone; ("05:12", 1) is
     * tomorrow at 05:12.
     */
    private static long at(String time, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        String[] hm = time.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Finds an alarm by the receiver class its PendingIntent targets, and fails with the prayer's
     * name if none matches.
     */
    private ScheduledAlarm alarmOf(ShadowAlarmManager alarms, int prayer) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                    .equals("sj.adhan.app.receiver." + RECEIVERS[prayer] + "AlarmReceiver")) return a;
        }
        throw new AssertionError(RECEIVERS[prayer]);
    }

    @Test
    public void alarmsFireTheAdhanAndAreSetAgainForTomorrow() throws Exception {
        PrayerAlarms.setAllAlarms(app, true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertEquals(6, alarms.getScheduledAlarms().size());
        int current = PrayerUtils.getCurrentPrayerIndex(app, PrayerUtils.getTodayPrayerTimes(app));
        for (int i = 0; i < 6; i++) {
            ScheduledAlarm a = alarmOf(alarms, i);
            String time = PrayerUtils.getTodayPrayerTimes(app).getPrayerTime(PRAYERS[i]);
            // The receiver name is the failure message. The expected day is tomorrow when the
            // current index exceeds i + 1, and today otherwise.
            assertEquals(RECEIVERS[i], at(time, current > i + 1 ? 1 : 0), a.getTriggerAtMs());
            assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, a.getWindowLengthMs());
            assertTrue(a.isAllowWhileIdle());
        }

        // Fajr fires: its receiver starts the adhan (Fajr's default choice 7) and sets Fajr again
        alarmOf(alarms, 0).operation.send();
        // Idling the main looper delivers the broadcast before the started service and the new
        // alarm are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        String fajr = PrayerUtils.getTodayPrayerTimes(app).getPrayerTime(Prayer.Fajr);
        assertEquals("adhan.app.play.action", started.getAction());
        assertEquals(app.getString(R.string.prayer_fajr) + " - " + fajr, started.getStringExtra("title"));
        assertEquals(7, started.getIntExtra("notification_type", -1));
        assertEquals(R.raw.adhan_makkah, started.getIntExtra("raw", 0));
        // Still six alarms: Fajr's alarm was replaced, not added, and now points to tomorrow.
        assertEquals(6, alarms.getScheduledAlarms().size());
        assertEquals(at(fajr, 1), alarmOf(alarms, 0).getTriggerAtMs());

        // Every source reports a 1000 ms duration and no preparation time, so the adhan ends well
        // inside the 2 seconds idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AdhanService service = Robolectric.buildService(AdhanService.class, started).create().startCommand(0, 1).get();
        int id = started.getIntExtra("id", 0);
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(id);
        assertEquals(started.getStringExtra("title"), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(started.getStringExtra("adhan.app.channel.name"), n.getChannelId());
        ShadowService shadow = shadowOf(service);
        assertEquals(id, shadow.getLastForegroundNotificationId());
        assertTrue(service.player.isPlaying());
        // When the adhan ends the service stops and leaves the notification
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Completion reached onCompletion, which called stopSelf and stopForeground(false).
        assertTrue(shadow.isStoppedBySelf());
        assertFalse(shadow.getNotificationShouldRemoved());
    }

    @Test
    public void silentVibratesAndNoneStaysQuiet() {
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // Types 0 and 1 each get their own id, 800 + type, so neither check sees the other's
        // notification.
        for (int type = 0; type < 2; type++) {
            Intent intent = new Intent(app, AdhanService.class).setAction("adhan.app.play.action")
                    .putExtra("adhan.app.channel.name", "Adhan").putExtra("id", 800 + type)
                    .putExtra("title", "Fajr - 05:12").putExtra("notification_type", type);
            AdhanService service = Robolectric.buildService(AdhanService.class, intent).create().startCommand(0, 1).get();
            assertEquals(type == 1, shadowOf(vibrator).isVibrating());
            // Neither type creates a MediaPlayer, and both stop at once.
            assertNull(service.player);
            assertTrue(shadowOf(service).isStoppedBySelf());
            // Off leaves no notification
            assertEquals(type == 1, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(800 + type) != null);
        }
    }
}
