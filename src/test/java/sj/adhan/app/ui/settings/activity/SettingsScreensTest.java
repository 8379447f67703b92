/*
 * Drives the settings screens under Robolectric and checks that each choice is written to the
 * shared_prefs file, shown back on its screen and fed into the prayer times, alarms or dates it
 * governs. Helpers open activities, idle the main looper before reading the latest dialog or a
 * RecyclerView row, and turn a wheel picker by whole rows. Another helper reads scheduled alarms
 * by request code as HH:mm so they can be compared with PrayerUtils' time strings. One test swaps
 * the Rx IO scheduler for a trampoline, and tearDown restores it.
 */
package sj.adhan.app.ui.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.prayer.PrayerUtils;
import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;
import app.ui.adapter2.ConventionAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import prayer.times.Prayer;
import sj.adhan.app.AddressGeocoder;
import sj.adhan.app.R;
import sj.adhan.app.ui.home.activity.SelectLanguageActivity;
import sj.adhan.app.widget.picker.WheelView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class SettingsScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The holders are static and would keep an earlier test's preferences.
        PrefsManager.instance = null;
        PreferencesHolder.instance = null;
        // Every test starts from latitude 51.5 and longitude 0 unless it overwrites them before
        // starting an activity.
        prefs().edit().putFloat("latitude", 51.5f).putFloat("longitude", 0f).commit();
        AddressGeocoder.addresses = Collections.emptyList();
    }

    @After
    public void tearDown() {
        // Undoes the IO scheduler override set in the location test, so later tests get the real
        // scheduler.
        RxJavaPlugins.reset();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("shared_prefs", 0);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static Dialog dialog() {
        // Idling first runs any posted work, so a dialog shown from a click is the latest one when
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void clickRow(View root, int listId, int row) {
        // findViewHolderForAdapterPosition returns null until the list has laid out, which idling
        // the looper allows.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The HH:mm of the scheduled alarm with this request code, or null when none is set. */
    private String alarm(int code) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Matches on the PendingIntent's request code, then formats the trigger time as
            // 24-hour HH:mm in the default time zone so it can be compared with the strings from
            // today().
            if (shadowOf(a.operation).getRequestCode() == code) return DateFormat.format("HH:mm", a.triggerAtTime).toString();
        }
        return null;
    }

    private String today(Prayer prayer) {
        // The tests call this before and after a change and compare the two strings.
        return PrayerUtils.getTodayPrayerTimes(app).getPrayerTime(prayer);
    }

    /** Scrolls the shown wheel by whole rows (positive = towards earlier entries) and presses OK. */
    private static void spinAndOk(Dialog d, int rows) {
        WheelView wheel = d.findViewById(R.id.wheelViewMinute);
        // A third of the wheel's height is taken as one row, so rows = 2 scrolls two entries and
        // negative values scroll the other way.
        wheel.scrollBy(0, rows * wheel.getHeight() / 3);
        d.findViewById(R.id.buttonOk).performClick();
    }

    @Test
    public void conventionPickIsStoredShownAndMovesFajr() {
        PrayerSettingsActivity a = start(PrayerSettingsActivity.class);
        // Fajr before the change, kept to compare against once row 1 is picked.
        String isna = today(Prayer.Fajr);
        a.findViewById(R.id.cardConvention).performClick();
        // Picking row 1 of the convention list must store convention_position 1 and relabel
        // textConvention with entry 1.
        clickRow(dialog().getWindow().getDecorView(), R.id.recyclerView, 1);
        assertEquals(1, prefs().getInt("convention_position", -1));
        assertEquals(a.getResources().getStringArray(R.array.prayer_convention_entries)[1], a.textConvention.getText().toString());
        assertNotEquals(isna, today(Prayer.Fajr));
        // The alarm with request code 800 is checked against Fajr throughout, and here it must
        // follow the new time.
        assertEquals(today(Prayer.Fajr), alarm(800));
    }

    @Test
    public void highLatitudePickIsStoredShownAndChangesPolarIsha() {
        // At latitude 60 on 21 June (GregorianCalendar counts months from 0, so 5 is June), the
        // tests expect the high-latitude rule to change Isha.
        prefs().edit().putFloat("latitude", 60f).commit();
        PrayerSettingsActivity a = start(PrayerSettingsActivity.class);
        GregorianCalendar midsummer = new GregorianCalendar(2024, 5, 21);
        String none = PrayerUtils.getPrayerTimes(a, midsummer).getPrayerTime(Prayer.Ishaa);
        a.findViewById(R.id.cardHighLatitude).performClick();
        // the checked row's holder, reused for another row, shows no check
        RecyclerView list = dialog().findViewById(R.id.recyclerViewHighLatitude);
        ConventionAdapter.ConventionViewHolder checked = (ConventionAdapter.ConventionViewHolder) list.findViewHolderForAdapterPosition(0);
        assertNotNull(checked.checkButton.getDrawable());
        // Rebinding the checked holder to row 2, which is not the stored choice, must clear its
        // check drawable, so recycled rows never show a stale check.
        list.getAdapter().onBindViewHolder(checked, 2);
        assertNull(checked.checkButton.getDrawable());
        // Picking row 1 must store high_latitude 1, relabel textHighLatitude and give a different
        // midsummer Isha.
        clickRow(dialog().getWindow().getDecorView(), R.id.recyclerViewHighLatitude, 1);
        assertEquals(1, prefs().getInt("high_latitude", -1));
        assertEquals(a.getResources().getStringArray(R.array.prayer_high_latitude)[1], a.textHighLatitude.getText().toString());
        assertNotEquals(none, PrayerUtils.getPrayerTimes(a, midsummer).getPrayerTime(Prayer.Ishaa));
    }

    @Test
    public void hanafiSwitchStoresMazhabAndMovesAsrAlarm() {
        PrayerSettingsActivity a = start(PrayerSettingsActivity.class);
        a.findViewById(R.id.cardAsrCalculation).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.switchHanafi).performClick();
        assertEquals(0, prefs().getInt("mazhab_position", -1));
        assertEquals(a.getString(R.string.prayer_juristic_hanafi), a.textMazhab.getText().toString());
        // Request code 803 is checked against Asr. After the switch it must carry the Hanafi time,
        // and because the two Asr times differ, not the Shafi one.
        assertEquals(today(Prayer.AsrHanafi), alarm(803));
        assertNotEquals(today(Prayer.AsrShafi), alarm(803));
        assertFalse(d.isShowing());
    }

    private void locateMe(PrayerSettingsActivity a, double lat, double lng, Address... found) {
        // An empty varargs array leaves the geocoder with no address, the case the second call
        // below tests.
        AddressGeocoder.addresses = Arrays.asList(found);
        a.findViewById(R.id.cardLocation).performClick();
        dialog().findViewById(R.id.buttonLocateMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling for a second of looper time lets work delayed after the fix run before
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The flow stores the fix as floats, so the doubles are narrowed before the zero-tolerance
        // compare.
        assertEquals((float) lat, prefs().getFloat("latitude", 0), 0);
        assertEquals((float) lng, prefs().getFloat("longitude", 0), 0);
    }

    @Test
    public void autoDetectIsStoredAndTheLocationDialogLocatesOrOpensThePicker() {
        // The trampoline runs work scheduled on Schedulers.io() immediately on the calling thread,
        // so geocoding finishes inside the looper idles in locateMe.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Both fine and coarse location are granted so the locate button can read the simulated
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PrayerSettingsActivity a = start(PrayerSettingsActivity.class);
        ((SwitchCompat) a.findViewById(R.id.switchAutoLocation)).performClick();
        assertTrue(prefs().getBoolean("auto_detect_location", false));
        Address bukhara = new Address(Locale.US);
        bukhara.setAddressLine(0, "Lyabi-Hauz, Bukhara, Uzbekistan");
        bukhara.setLocality("Bukhara");
        locateMe(a, 39.7749, 64.4280, bukhara);
        assertEquals("Bukhara", prefs().getString("city", null));
        // no address for the fix: its coordinates name the place
        a = start(PrayerSettingsActivity.class);
        locateMe(a, 45.0, 59.5);
        // With no address found, the stored city is the two coordinates joined by ", ", with 45.0
        // keeping its decimal.
        assertEquals("45.0, 59.5", prefs().getString("city", null));
        a.findViewById(R.id.cardLocation).performClick();
        Dialog d = dialog();
        // Manual selection must open LocatePlaceActivity and close the dialog.
        d.findViewById(R.id.buttonSelectManually).performClick();
        assertEquals(LocatePlaceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(d.isShowing());
    }

    @Test
    public void tuneWheelOkStoresTheMinuteShowsItAndMovesFajr() {
        TuneTimesActivity a = start(TuneTimesActivity.class);
        String before = today(Prayer.Fajr);
        // Row 1 of the tune list is the one whose offset is stored in minute_fajr.
        clickRow(a.getWindow().getDecorView(), R.id.recyclerView, 1);
        // Scrolling -2 rows and pressing OK must store -2 in minute_fajr.
        spinAndOk(dialog(), -2);
        assertEquals(-2, prefs().getInt("minute_fajr", 0));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        TextView minute = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textMinute);
        // The row's minute text begins with the offset followed by a comma and a space.
        assertTrue(minute.getText().toString().startsWith("-2, "));
        assertNotEquals(before, today(Prayer.Fajr));
        // The Fajr alarm is rescheduled to the tuned time.
        assertEquals(today(Prayer.Fajr), alarm(800));
        // the wheel opens at the stored offset, so an untouched OK keeps it
        clickRow(a.getWindow().getDecorView(), R.id.recyclerView, 1);
        spinAndOk(dialog(), 0);
        assertEquals(-2, prefs().getInt("minute_fajr", 0));
    }

    @Test
    public void hijriCorrectionOkStoresItShowsItAndShiftsTheDate() {
        CalendarSettingsActivity a = start(CalendarSettingsActivity.class);
        // The Hijri date for offset 0, read before any correction.
        String hijri = PrayerUtils.getHijriDate(a, 0);
        a.findViewById(R.id.cardHijriCorrection).performClick();
        // One row stores a correction of -1 in hijr_correction and sets the label to "-1 " plus
        // the day string.
        spinAndOk(dialog(), 1);
        assertEquals(-1, prefs().getInt("hijr_correction", 0));
        assertEquals("-1 " + a.getString(R.string.day), a.dayText.getText().toString());
        // With the correction now -1, asking for offset 1 must give back the uncorrected date read
        // above.
        assertEquals(hijri, PrayerUtils.getHijriDate(a, 1));
        // Changing the Hijri correction still leaves the request-code-800 alarm at today's Fajr.
        assertEquals(today(Prayer.Fajr), alarm(800));
        // a pick left with Cancel is not what the next untouched OK stores: that keeps the stored -1
        a.findViewById(R.id.cardHijriCorrection).performClick();
        Dialog d = dialog();
        WheelView wheel = d.findViewById(R.id.wheelViewMinute);
        // Scrolls two rows the other way, then presses Cancel, so this pick must be discarded.
        wheel.scrollBy(0, -2 * wheel.getHeight() / 3);
        d.findViewById(R.id.buttonCancel).performClick();
        a.findViewById(R.id.cardHijriCorrection).performClick();
        spinAndOk(dialog(), 0);
        // The default of -9 keeps a missing key from passing as -1.
        assertEquals(-1, prefs().getInt("hijr_correction", -9));
    }

    @Test
    public void adhanSwitchWritesEveryPrayerAndShowsOrHidesTheList() {
        AdhanActivity a = start(AdhanActivity.class);
        SwitchCompat all = a.findViewById(R.id.switchPrayerTimes);
        // Notifications start enabled.
        assertTrue(all.isChecked());
        all.performClick();
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        // Turning the master switch off zeroes the stored adjustment for all six entries, turns
        // off isAlarmPrayer and cancels the request-code-800 alarm.
        assertEquals("[0, 0, 0, 0, 0, 0]", PrayerUtils.getAllPrayerAdjustments(a).toString());
        assertFalse(PrefsManager.getInstance(a).isAlarmPrayer());
        assertEquals(null, alarm(800));
        all.performClick();
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        // Turning it back on restores these per-prayer values and reschedules Fajr.
        assertEquals("[7, 0, 3, 3, 7, 7]", PrayerUtils.getAllPrayerAdjustments(a).toString());
        assertEquals(today(Prayer.Fajr), alarm(800));
        // Tapping row 3 must open TimeNotificationActivity with id and notification_type both set
        // to 3.
        clickRow(a.recyclerView, R.id.recyclerView, 3);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TimeNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("id", -1));
        assertEquals(3, next.getIntExtra("notification_type", -1));
    }

    @Test
    public void settingsAndInfoLinksStartTheirIntents() {
        SettingsActivity s = start(SettingsActivity.class);
        // rows[i] must open screens[i]; the two arrays are paired by index.
        int[] rows = {R.id.cardNotifications, R.id.cardLanguage, R.id.layoutPrayerTimes, R.id.layoutIslamicCalendar, R.id.layoutInfo};
        Class<?>[] screens = {AdhanActivity.class, SelectLanguageActivity.class, PrayerSettingsActivity.class, CalendarSettingsActivity.class, InfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        s.findViewById(R.id.layoutOtherApps).performClick();
        // The other-apps row opens a developer page in the app store.
        assertTrue(shadowOf(s).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        s.findViewById(R.id.layoutShare).performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with this app's store details id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=sj.adhan.app"));

        InfoActivity info = start(InfoActivity.class);
        info.findViewById(R.id.cardRateUs).performClick();
        // Rating opens the market URI for this package.
        assertEquals("market://details?id=sj.adhan.app", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.cardMyGmail).performClick();
        // The mail row starts a chooser whose wrapped intent carries the address as the
        // scheme-specific part of its data.
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("developer@mail.example", mail.getData().getSchemeSpecificPart());
        info.findViewById(R.id.cardMyTelegram).performClick();
        assertEquals("http://www.t.me/appdeveloper", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationRowPickIsStoredCheckedAndPlayPlaysThatSound() {
        List<DataSource> played = new ArrayList<>();
        // Records the data source of every prepared player and returns default media info so that
        // playback can proceed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        // id 3 with notification_type 3 opens the Asr sound list, whose choice is stored in
        // adhan_asr.
        Intent asr = new Intent(app, TimeNotificationActivity.class).putExtra("id", 3).putExtra("notification_type", 3);
        TimeNotificationActivity a = Robolectric.buildActivity(TimeNotificationActivity.class, asr).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        clickRow(list, R.id.recyclerView, 5);
        assertEquals(5, prefs().getInt("adhan_asr", -1));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the list has rebound: the picked row 5 shows its check and row 3 does not.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imageCheck).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageCheck).getVisibility());

        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.buttonPlay).performClick();
        // Row 5's play button loads the raw adhan_madina resource by its android.resource URI and
        // starts it.
        assertEquals(Uri.parse("android.resource://sj.adhan.app/" + R.raw.adhan_madina), shadowOf(a.player).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.player).getState());
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.buttonPlay).performClick();
        // Row 2 plays the system default notification sound.
        assertTrue(played.contains(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI)));
    }

    @Test
    public void sunriseHasNoAdhanRowsAndTurningTheLastPrayerOffCancelsTheAlarms() {
        // Fajr, Maghrib and Isha start at 0, so picking row 0 for this screen's prayer below must
        // leave isAlarmPrayer false and cancel the Fajr alarm.
        prefs().edit().putInt("adhan_fajr", 0).putInt("adhan_maghrib", 0).putInt("adhan_isha", 0).commit();
        Intent sunrise = new Intent(app, TimeNotificationActivity.class).putExtra("id", 1);
        RecyclerView list = Robolectric.buildActivity(TimeNotificationActivity.class, sunrise).setup().get().findViewById(R.id.recyclerView);
        // Intent id 1 with no notification_type gives a five-row list.
        assertEquals(5, list.getAdapter().getItemCount());
        // Picking row 2 must turn prayer alarms on and schedule Fajr.
        clickRow(list, R.id.recyclerView, 2);
        assertTrue(PrefsManager.getInstance(app).isAlarmPrayer());
        assertEquals(today(Prayer.Fajr), alarm(800));
        clickRow(list, R.id.recyclerView, 0);
        assertFalse(PrefsManager.getInstance(app).isAlarmPrayer());
        assertEquals(null, alarm(800));
    }
}
