/*
 * Tests the home screen at a moment when the next prayer is Asr. setUp picks a GMT offset that
 * puts the local clock near 13:30 and a longitude that follows that offset. It stores the city,
 * the convention, a Hijri correction of 2 and the Dhuhr and Asr notification choices, then builds
 * MainActivity up to resume. The tests then read its views, its countdown and the intents it
 * starts.
 */
package sj.adhan.app.ui.home.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;
import sj.adhan.app.R;
import sj.adhan.app.ui.settings.activity.SettingsActivity;
import sj.adhan.app.ui.settings.activity.TimeNotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Restored after each test, because setUp changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // A longitude where the sun now stands at about 13:30, between Dhuhr and Asr, and a zone
        // that follows it
        int utcMinutes = (int) (System.currentTimeMillis() / 60000 % 1440);
        // Chooses the offset that makes local time 810 minutes (13:30), folded into -720 to 719.
        // At 10:00 UTC (600) this gives floorMod(930, 1440) - 720 = 210.
        int offset = Math.floorMod(810 - utcMinutes + 720, 1440) - 720;
        // An offset of 210 becomes "GMT+03:30", and -90 becomes "GMT-01:30".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:%02d", offset / 60, Math.abs(offset % 60))));
        Application app = RuntimeEnvironment.getApplication();
        PrefsManager.instance = null;
        PreferencesHolder.instance = null;
        // The sun moves one degree every four minutes, so an offset of 210 gives longitude 52.5
        // and solar noon near 12:00 on the local clock.
        app.getSharedPreferences("shared_prefs", 0).edit().putFloat("latitude", 21.4f).putFloat("longitude", offset / 4f)
                .putString("city", "Testville").putInt("convention_position", 1).putInt("hijr_correction", 2)
                .putInt("adhan_dhuhr", 2).putInt("adhan_asr", 1).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int icon(View row) {
        // getCreatedFromResId returns the drawable resource the icon was loaded from.
        return shadowOf(((ImageView) row.findViewById(R.id.imageNotification)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeScreenShowsTheDayAroundNow() throws Exception {
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        // Adds two days to match the stored hijr_correction of 2.
        hijri.add(Calendar.DAY_OF_YEAR, 2);
        // Calendar months are 0-based, so the first month uses the resource "islamic_month_1".
        int month = activity.getResources().getIdentifier("islamic_month_" + (hijri.get(Calendar.MONTH) + 1), "string", activity.getPackageName());
        String date = hijri.get(Calendar.DAY_OF_MONTH) + " " + activity.getString(month) + ", " + hijri.get(Calendar.YEAR);
        assertEquals(date, activity.dateText.getText().toString());
        assertEquals(date, activity.dateDrawerText.getText().toString());
        assertEquals("Testville", activity.cityText.getText().toString());
        assertEquals("Testville", activity.cityDrawerText.getText().toString());
        // At about 13:30 Dhuhr has passed and Asr is next.
        assertEquals("Asr", activity.nextPrayerText.getText().toString());
        assertEquals(R.drawable.ic_bg_asr, shadowOf(activity.prayerImage.getDrawable()).getCreatedFromResId());

        ViewGroup drawer = activity.findViewById(R.id.recyclerViewDrawer);
        String[] names = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha", "Midnight"};
        assertEquals(8, drawer.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(names[i], text(drawer.getChildAt(i), R.id.textPrayerName));
            assertTrue(text(drawer.getChildAt(i), R.id.textPrayerTime).matches("\\d\\d:\\d\\d"));
        }
        String asr = text(drawer.getChildAt(4), R.id.textPrayerTime);

        ViewGroup list = activity.findViewById(R.id.recyclerView);
        // The home list shows the three rows around now: Sunrise, Dhuhr and Asr.
        assertEquals(3, list.getChildCount());
        int[] icons = {R.drawable.ic_none, R.drawable.ic_notification_on, R.drawable.ic_notification_off};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i + 2], text(list.getChildAt(i), R.id.textPrayerName));
            assertEquals(text(drawer.getChildAt(i + 2), R.id.textPrayerTime), text(list.getChildAt(i), R.id.textPrayerTime));
            assertEquals(icons[i], icon(list.getChildAt(i)));
        }

        // The countdown is the time left to Asr, and the next tick shows one second less
        String left = activity.timeLeftText.getText().toString();
        Calendar now = Calendar.getInstance();
        // Seconds from now until Asr. With Asr at "15:40" and now at 13:30:20, this is 56400 -
        // 48620 = 7780, shown as "02:09:40", with two seconds allowed.
        int expected = Integer.parseInt(asr.substring(0, 2)) * 3600 + Integer.parseInt(asr.substring(3)) * 60
                - (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND));
        String[] hms = left.split(":");
        assertEquals(expected, Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]), 2);
        // Over a second of real time passes before the looper runs, so the next tick must change
        // the text.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(left, activity.timeLeftText.getText().toString());

        // Once the screen is destroyed the ticks stop
        controller.pause().stop().destroy();
        // The text is cleared after destroy, so any later tick would show up as a non-empty value.
        activity.timeLeftText.setText("");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.timeLeftText.getText().toString());
    }

    @Test
    public void buttonsAndRowsOpenTheirScreens() {
        DrawerLayout drawer = activity.findViewById(R.id.layoutDrawer);
        activity.findViewById(R.id.buttonMenu).performClick();
        // The drawer slides as it is drawn, frame by frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The content card moves aside by the drawer's width
        assertEquals(drawer.getChildAt(1).getWidth(), activity.findViewById(R.id.cardLayoutContent).getTranslationX(), 0.5);

        activity.findViewById(R.id.buttonSettings).performClick();
        // Each check consumes the intent it reads, so the next click's intent is the next one
        // returned.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonCalendar).performClick();
        assertEquals(MonthlyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The middle row is Dhuhr: prayer index 2, notification choice 2
        ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeNotificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dhuhr", intent.getStringExtra("title"));
        assertEquals(2, intent.getIntExtra("id", -1));
        assertEquals(2, intent.getIntExtra("notification_type", -1));
    }
}
