/*
 * Checks the map screen used to pick a prayer location. It covers the camera opening on the
 * device's last fix, the address line following each camera stop through the AddressGeocoder
 * shadow, and the my-location button. It also covers saving the picked place into preferences with
 * alarms rescheduled, and the fallbacks when location permission is refused or the lookup fails.
 * Each test sets AddressGeocoder.addresses before the camera moves, since that static list is what
 * the next reverse lookup returns. setUp resets that list and the preference singletons so no test
 * sees another's state.
 */
package sj.adhan.app.ui.settings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;
import sj.adhan.app.AddressGeocoder;
import sj.adhan.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class LocatePlaceActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AddressGeocoder.addresses = Collections.emptyList();
        PrefsManager.instance = null;
        PreferencesHolder.instance = null;
        // Permission is granted by default here; the permission test denies it again before
        // opening the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void idle() {
        // Map callbacks, location results and geocoding replies posted to the main looper run only
        // when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void geocodes(String line, String city) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLocality(city);
        AddressGeocoder.addresses = Collections.singletonList(address);
    }

    private LocatePlaceActivity open() {
        // setup() drives the activity through create, start and resume. The idle after it runs
        // whatever was posted meanwhile, so the first camera position and address are in place
        // before the test reads them.
        ActivityController<LocatePlaceActivity> controller = Robolectric.buildActivity(LocatePlaceActivity.class).setup();
        idle();
        return controller.get();
    }

    private static TextView address(LocatePlaceActivity activity) {
        return activity.findViewById(R.id.textAddress);
    }

    private static void assertCamera(LocatePlaceActivity activity, double lat, double lng) {
        LatLng target = activity.googleMap.getCameraPosition().target;
        assertEquals(lat, target.latitude, 1e-9);
        assertEquals(lng, target.longitude, 1e-9);
    }

    @Test
    public void myLocationDragAndSetLocation() {
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.65);
        fix.setLongitude(66.96);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric's LocationManager keeps this fix for the GPS provider, and the assertions
        // below show the screen opening on it.
        shadowOf(manager).simulateLocation(fix);
        geocodes("Registan Street 1", "Samarkand");

        LocatePlaceActivity activity = open();
        assertNotNull(activity.mapFragment.getView());
        // the map opens on the device's last location
        assertCamera(activity, 39.65, 66.96);
        assertEquals("Registan Street 1", address(activity).getText().toString());

        // a drag ends with the camera somewhere else
        geocodes("Amir Temur Square", "Tashkent");
        // A programmatic camera move ends as a drag does: after idling, the new centre is reverse
        // geocoded with the list just set.
        activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.31, 69.28), 15f));
        idle();
        assertEquals("Amir Temur Square", address(activity).getText().toString());

        // "my location" brings it back
        geocodes("Registan Street 1", "Samarkand");
        activity.findViewById(R.id.mapMyLocation).performClick();
        idle();
        assertCamera(activity, 39.65, 66.96);
        assertEquals("Registan Street 1", address(activity).getText().toString());

        activity.findViewById(R.id.buttonSetLocation).performClick();
        SharedPreferences prefs = app.getSharedPreferences("shared_prefs", 0);
        assertEquals("Samarkand", prefs.getString("city", null));
        // Preferences hold floats, so the expected values are float literals compared with zero
        // tolerance.
        assertEquals(39.65f, prefs.getFloat("latitude", 0), 0);
        assertEquals(66.96f, prefs.getFloat("longitude", 0), 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        // Saving a location must reschedule the prayer alarms and then close the screen.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionAsksOnceAndStaysUsable() {
        // Overrides the grant from setUp, so opening the screen must request the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocatePlaceActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // refused: no second request
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1});
        idle();
        // The same request object means the refusal triggered no new permission request.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        geocodes("Amir Temur Square", "Tashkent");
        activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.31, 69.28), 15f));
        idle();
        // Without a fix, the map still geocodes camera moves and can save the picked place.
        assertEquals("Amir Temur Square", address(activity).getText().toString());
        activity.findViewById(R.id.buttonSetLocation).performClick();
        SharedPreferences prefs = app.getSharedPreferences("shared_prefs", 0);
        assertEquals("Tashkent", prefs.getString("city", null));
        assertEquals(41.31f, prefs.getFloat("latitude", 0), 0);
    }

    @Test
    public void failedLookupCentresDefaultPlaceAndShowsCoordinates() {
        LocatePlaceActivity activity = open();
        // Feeds a failed last-location result straight to the screen's callback instead of going
        // through the location service.
        activity.onLastLocationResult(new Task<>(null, new SecurityException("no location access")));
        idle();
        // On that failure the camera centres on fixed default coordinates.
        assertCamera(activity, 41.3775, 64.5853);
        // no address known for it
        assertEquals("41.3775, 64.5853", address(activity).getText().toString());
    }
}
