/*
 * Compares computePrayerTimes with fixed expected times for several cities, dates, conventions,
 * Asr schools and high-latitude rules. compute sets the default time zone and writes the settings
 * into the shared preferences before computing. assertTimes then parses each "HH:mm" result and
 * allows two minutes either way.
 */
package prayer.times;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prayer.PrayerUtils;
import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;

/**
 * computePrayerTimes against times worked out for the same place, date and convention by an
 * independent prayer-times library (stored here as numbers).
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {
    /**
     * Captured when the test instance is made and restored after each test, so the zone set by
     * compute does not carry into other tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private PrayerTimes compute(String tz, double lat, double lng, int y, int m, int d, int convention, int mazhab, int highLatitude, int minuteIsha) {
        TimeZone.setDefault(TimeZone.getTimeZone(tz));
        context = RuntimeEnvironment.getApplication();
        // Clearing the static instances means each compute starts without instances left from an
        // earlier call.
        PrefsManager.instance = null;
        PreferencesHolder.instance = null;
        // commit writes synchronously, so the values are stored before computePrayerTimes reads
        // them.
        context.getSharedPreferences("shared_prefs", 0).edit().putInt("convention_position", convention)
                .putInt("mazhab_position", mazhab).putInt("high_latitude", highLatitude).putInt("minute_isha", minuteIsha).commit();
        // Months are passed as 1 to 12, for example 12 for December.
        return PrayerUtils.computePrayerTimes(context, y, m, d, lat, lng);
    }

    /** expected: "HH:mm" per prayer, each within two minutes. */
    private static void assertTimes(PrayerTimes times, Prayer[] prayers, String... expected) {
        for (int i = 0; i < prayers.length; i++) {
            String actual = times.getPrayerTime(prayers[i]);
            // Times are compared as minutes after midnight, so "05:02" against "05:04" gives 302 -
            // 304 = -2 and passes. The comparison does not wrap midnight, so "23:59" against
            // "00:01" differs by 1438.
            int diff = minutes(actual) - minutes(expected[i]);
            assertTrue(prayers[i] + " " + actual + " vs " + expected[i], Math.abs(diff) <= 2);
        }
    }

    private static int minutes(String hhmm) {
        // The code expects the colon at index 2: "18:17" gives 18 * 60 + 17 = 1097.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private Prayer[] day() {
        // The Asr entry depends on the context's settings, so day() is valid only after compute
        // has set context. In each call compute's result is evaluated before day().
        return new Prayer[]{Prayer.Fajr, Prayer.Sunrise, Prayer.Dhuhr, PrayerUtils.getAsrMethod(context), Prayer.Maghrib, Prayer.Ishaa};
    }

    @Test
    public void angleConventionsAndAsrSchools() {
        // Egypt (index 3) in Cairo, Shafi Asr (mazhab 1)
        PrayerTimes cairo = compute("Africa/Cairo", 30.0444, 31.2357, 2024, 12, 1, 3, 1, 0, 0);
        assertTimes(cairo, day(), "05:02", "06:34", "11:44", "14:35", "16:55", "18:17");
        // Muslim World League (index 1) in Tashkent, Hanafi Asr (mazhab 0)
        PrayerTimes tashkent = compute("Asia/Tashkent", 41.2995, 69.2401, 2025, 7, 10, 1, 0, 0, 0);
        assertTimes(tashkent, day(), "02:55", "04:59", "12:28", "17:41", "19:57", "21:53");
    }

    @Test
    public void ishaaIntervalMaghribAngleAndJafariMidnight() {
        // Makkah (index 5): Ishaa 90 minutes after sunset, plus the user's 5 minutes
        PrayerTimes makkah = compute("Asia/Riyadh", 21.4225, 39.8262, 2024, 3, 15, 5, 1, 0, 5);
        assertTimes(makkah, day(), "05:13", "06:29", "12:29", "15:54", "18:30", "20:05");
        // Tehran (index 4): Maghrib at 4.5 degrees, Ishaa at 14, midnight from sunset to Fajr
        PrayerTimes tehran = compute("Asia/Tehran", 35.6892, 51.389, 2024, 12, 1, 4, 1, 0, 0);
        // Only these four prayers are checked, so Midnight is measured here by the Tehran
        // convention's rule.
        assertTimes(tehran, new Prayer[]{Prayer.Fajr, Prayer.Maghrib, Prayer.Ishaa, Prayer.Midnight}, "05:27", "17:11", "18:01", "23:09");
    }

    @Test
    public void highLatitudeRulesCapByPartOfTheNight() {
        // London in July: the sun never reaches 18 or 17 degrees below the horizon
        Prayer[] twilight = {Prayer.Fajr, Prayer.Ishaa};
        // Same place and date as the next line, so the different Fajr and Ishaa come only from the
        // high-latitude rule, 1 against 3.
        assertTimes(compute("Europe/London", 51.5074, -0.1278, 2025, 7, 10, 1, 1, 1, 0), twilight, "02:37", "23:26");
        assertTimes(compute("Europe/London", 51.5074, -0.1278, 2025, 7, 10, 1, 1, 3, 0), twilight, "03:50", "22:22");
        // Where twilight is normal the rule leaves the times alone
        assertTimes(compute("Africa/Cairo", 30.0444, 31.2357, 2024, 12, 1, 1, 1, 2, 0), twilight, "05:09", "18:14");
    }
}
