/*
 * Tests the first-run screens: routing from LaunchActivity by the stored step flags, language
 * choice, locating with the Geocoder shadow and the shadow LocationManager, and notification
 * switches. setUp clears the preference singletons and moves Rx io work onto the test thread.
 * Every check reads the same "shared_prefs" file the screens write.
 */
package sj.adhan.app.ui.home.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Collections;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;
import sj.adhan.app.AddressGeocoder;
import sj.adhan.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class FirstRunTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsManager.instance = null;
        PreferencesHolder.instance = null;
        prefs = app.getSharedPreferences("shared_prefs", 0);
        // The address lookup runs on the test thread instead of an io thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removes the trampoline handler so it does not remain for other tests.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the package-relative class name, such as ".ui.home.activity.MainActivity". Reading
     * consumes the intent, so a second call does not see it again.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /**
     * Nothing must be started right after setup. After one second of looper time LaunchActivity
     * must have finished and started the next screen.
     */
    private String launch() {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        assertNull(started(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        return started(activity);
    }

    @Test
    public void launchOpensTheFirstUnfinishedStep() {
        // Each committed flag moves the route one step on. The flags stay set within the test, so
        // each launch starts where the last left off.
        assertEquals(".ui.home.activity.SelectLanguageActivity", launch());
        prefs.edit().putBoolean("language", true).commit();
        assertEquals(".ui.home.activity.LocateMeActivity", launch());
        prefs.edit().putBoolean("locate_me", true).commit();
        assertEquals(".ui.home.activity.EnableNotificationsActivity", launch());
        prefs.edit().putBoolean("enable_notifications", true).commit();
        assertEquals(".ui.home.activity.MainActivity", launch());
    }

    private static void chooseLanguage(SelectLanguageActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without a measure and a layout the list binds no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void firstChoiceStoresTheLanguageAndNextScreenUsesIt() {
        SelectLanguageActivity activity = Robolectric.setupActivity(SelectLanguageActivity.class);
        // The back button is hidden because no language has been chosen yet.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonBack).getVisibility());
        chooseLanguage(activity, 3);

        assertEquals("ru", prefs.getString("app_language", null));
        assertTrue(prefs.getBoolean("language", false));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next screen is built from the started intent to check that it uses the stored
        // language.
        LocateMeActivity locateMe = Robolectric.buildActivity(LocateMeActivity.class, next).setup().get();
        assertEquals("ru", locateMe.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The Russian label shows that the resources were resolved with the chosen locale.
        assertEquals("Определить местоположение", locateMe.locateButton.getText().toString());
    }

    @Test
    public void laterChoiceAsksForRestartAndGoesBack() {
        // With the flag already set, this choice counts as a later change and not a first run.
        prefs.edit().putBoolean("language", true).putString("app_language", "ru").commit();
        SelectLanguageActivity activity = Robolectric.setupActivity(SelectLanguageActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonBack).getVisibility());
        chooseLanguage(activity, 1);

        assertEquals("tr", prefs.getString("app_language", null));
        assertEquals(app.getString(R.string.restart_app), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The screen only finishes and starts nothing, so the user returns to the previous screen.
        assertNull(started(activity));
    }

    @Test
    public void locateMeSavesTheFixAndCityThenMovesOn() {
        // With both permissions granted, the click goes straight to the location request without a
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Amir Temur Ave 1, Tashkent, Uzbekistan");
        address.setLocality("Tashkent");
        AddressGeocoder.addresses = Collections.singletonList(address);
        LocateMeActivity activity = Robolectric.setupActivity(LocateMeActivity.class);

        activity.findViewById(R.id.buttonLocation).performClick();
        idle();
        // The progress bar stays shown while the fix is awaited.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.3111);
        fix.setLongitude(69.2797);
        // Delivers the fix to listeners registered with the shadow LocationManager. The following
        // idle runs the address lookup on the trampoline and the UI updates.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();

        // Coordinates are stored as floats, so they are compared within 1e-4.
        assertEquals(41.3111f, prefs.getFloat("latitude", 0), 1e-4);
        assertEquals(69.2797f, prefs.getFloat("longitude", 0), 1e-4);
        // The city comes from the address's locality and not from its address line.
        assertEquals("Tashkent", prefs.getString("city", null));
        assertTrue(prefs.getBoolean("locate_me", false));
        assertEquals(".ui.home.activity.EnableNotificationsActivity", started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locateMeWithLocationOffOpensTheLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location is off even though the permissions are granted, so the click opens the location
        // settings instead of waiting for a fix.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        LocateMeActivity activity = Robolectric.setupActivity(LocateMeActivity.class);
        activity.findViewById(R.id.buttonLocation).performClick();
        idle();

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void locateMeDeniedStopsLoadingAndStays() {
        // No permissions are granted here, so the click must ask for them, which shows up as a
        // started ACTION_REQUEST_PERMISSIONS intent.
        ActivityController<LocateMeActivity> controller = Robolectric.buildActivity(LocateMeActivity.class).setup();
        LocateMeActivity activity = controller.get();
        activity.findViewById(R.id.buttonLocation).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The permission dialog comes and goes without a grant.
        controller.pause().resume();
        idle();

        // After the resume with no grant, loading stops and the button is usable again.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonLocation).getVisibility());
        assertFalse(prefs.contains("latitude"));
        assertFalse(activity.isFinishing());
        assertNull(started(activity));
    }

    @Test
    public void enableStoresTheSwitchChoicesSetsAlarmsAndOpensHome() {
        EnableNotificationsActivity activity = Robolectric.setupActivity(EnableNotificationsActivity.class);
        // The switches start as the stored defaults: Fajr, Maghrib and Isha on
        int[] switches = {R.id.switchFajr, R.id.switchDhuhr, R.id.switchAsr, R.id.switchMaghrib, R.id.switchIsha};
        for (int i = 0; i < switches.length; i++) {
            // Only index 0 and the indexes above 2 are checked.
            assertEquals(i == 0 || i > 2, ((Checkable) activity.findViewById(switches[i])).isChecked());
        }
        // Each click writes its preference at once, before Enable is pressed. Clicking Isha twice
        // brings it back to checked.
        activity.findViewById(R.id.switchFajr).performClick();
        activity.findViewById(R.id.switchDhuhr).performClick();
        activity.findViewById(R.id.switchIsha).performClick();
        activity.findViewById(R.id.switchIsha).performClick();
        assertEquals(0, prefs.getInt("adhan_fajr", -1));
        assertEquals(3, prefs.getInt("adhan_dhuhr", -1));
        assertEquals(7, prefs.getInt("adhan_isha", -1));

        activity.findViewById(R.id.buttonEnable).performClick();
        // Counts the alarms registered with the shadow AlarmManager after Enable.
        assertEquals(6, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertTrue(prefs.getBoolean("enable_notifications", false));
        assertEquals(".ui.home.activity.MainActivity", started(activity));
    }
}
