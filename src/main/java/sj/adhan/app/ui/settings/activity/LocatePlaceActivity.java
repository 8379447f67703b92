/*
 * Lets the user pick a place on a map, then saves it and reschedules alarms. onCreate requests the
 * map asynchronously. onMapReady styles the map, checks the location permission, asks for the last
 * known device location and creates a CameraIdleHandler over the map, the fragment and this
 * activity. A location result moves the camera and fills the address line through reverse
 * geocoding. Set Location writes the city, latitude and longitude from this activity's fields to
 * preferences, reschedules alarms with the stored flag and goes back.
 */
package sj.adhan.app.ui.settings.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

import app.adhan.PrayerAlarms;
import app.prefs.PrefsManager;
import app.map.idle.CameraIdleHandler;

import app.prayer.PrayerUtils;

import java.util.Locale;

import sj.adhan.app.R;
import sj.adhan.app.widget.TouchableMapFragment;

public class LocatePlaceActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Camera target used when the last-location task fails, shown at zoom 15.
     */
    public final LatLng defaultLocation = new LatLng(41.3775d, 64.5853d);
    public TextView addressText;
    public String city;
    public GoogleMap googleMap;
    public boolean hasLocationPermission;
    public FusedLocationProviderClient locationClient;
    public Location lastLocation;
    /**
     * Both start at 0.0. Within this class only onLastLocationResult assigns them, and onClick
     * saves whatever they hold.
     */
    public double latitude = 0.0d;
    public ImageView midMarker;
    public double longitude = 0.0d;
    public TouchableMapFragment mapFragment;

    /**
     * Asks the Geocoder for one result and returns its first address line. It returns "lat, lng"
     * instead when that line is empty, when the address is null, or on any exception, such as an
     * empty result list. For example, with no address it gives "41.3775, 64.5853". city is updated
     * only when a locality is found, so otherwise it keeps an earlier value.
     */
    public final String formatAddress(double lat, double lng) {
        try {
            Address address = new Geocoder(this, Locale.getDefault()).getFromLocation(lat, lng, 1).get(0);
            if (address != null) {
                String addressLine = address.getAddressLine(0);
                String locality = address.getLocality();
                if (TextUtils.isEmpty(addressLine)) {
                    return lat + ", " + lng;
                }
                if (!TextUtils.isEmpty(locality)) {
                    this.city = locality;
                }
                return addressLine;
            }
            PrayerUtils.showToast(this, getResources().getString(R.string.error));
            return lat + ", " + lng;
        } catch (Exception e) {
            return lat + ", " + lng;
        }
    }

    /**
     * Does nothing without permission. The result is delivered to onLastLocationResult through a
     * listener tied to this activity.
     */
    public final void fetchCurrentLocation() {
        try {
            if (this.hasLocationPermission) {
                this.locationClient.getLastLocation().addOnCompleteListener(this, this::onLastLocationResult);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * A grant here only sets the flag to true; only onRequestPermissionsResult ever sets it back
     * to false.
     */
    public final void checkLocationPermission() {
        // Otherwise the request uses code 1, which onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.hasLocationPermission = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * A successful task can still return null when no location is cached; then neither the fields
     * nor the camera change. Only a failed task moves the camera to defaultLocation.
     */
    public void onLastLocationResult(Task<Location> locationTask) {
        if (locationTask.isSuccessful()) {
            Location location = locationTask.getResult();
            this.lastLocation = location;
            if (location != null) {
                this.latitude = location.getLatitude();
                this.longitude = this.lastLocation.getLongitude();
                this.addressText.setText(formatAddress(this.latitude, this.longitude));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(this.latitude, this.longitude), 15.0f);
                this.googleMap.moveCamera(cameraUpdate);
            }
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(this.defaultLocation, 15.0f);
            this.googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Returns early until the map is ready. While permission is missing, every call clears
     * lastLocation; onMapReady asks for the permission.
     */
    public final void refreshMyLocationLayer() {
        GoogleMap googleMap = this.googleMap;
        if (googleMap == null) {
            return;
        }
        try {
            googleMap.setMyLocationEnabled(false);
            if (!this.hasLocationPermission) {
                this.lastLocation = null;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.buttonBack) {
            if (id != R.id.buttonSetLocation) {
                if (id == R.id.mapMyLocation) {
                    fetchCurrentLocation();
                }
                return;
            }
            // The city is written only when non-empty, so a previously stored city stays if
            // geocoding found no locality.
            if (!TextUtils.isEmpty(this.city)) {
                PrefsManager.getInstance(this);
                SharedPreferences.Editor editor = PrefsManager.instance.preferences.preferences.edit();
                editor.putString("city", this.city);
                editor.apply();
            }
            PrefsManager.getInstance(this);
            SharedPreferences.Editor latitudeEditor = PrefsManager.instance.preferences.preferences.edit();
            // Coordinates are stored as floats, so the doubles lose precision beyond about seven
            // significant digits.
            latitudeEditor.putFloat("latitude", (float) this.latitude);
            latitudeEditor.apply();
            PrefsManager.getInstance(this);
            SharedPreferences.Editor longitudeEditor = PrefsManager.instance.preferences.preferences.edit();
            longitudeEditor.putFloat("longitude", (float) this.longitude);
            longitudeEditor.apply();
            // Reschedules alarms after the new coordinates are written, using the stored alarm
            // flag.
            PrayerAlarms.setAllAlarms(this, PrefsManager.getInstance(this).isAlarmPrayer());
            getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PrayerUtils.makeFullscreen(this);
        setContentView(R.layout.activity_locate_place);
        this.locationClient = LocationServices.getFusedLocationProviderClient(this);
        this.mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, so googleMap stays null until then and refreshMyLocationLayer
        // returns early.
        this.mapFragment.getMapAsync(this);
        this.midMarker = findViewById(R.id.addressMidMarker);
        this.addressText = findViewById(R.id.textAddress);
        findViewById(R.id.mapMyLocation).setOnClickListener(this);
        findViewById(R.id.buttonBack).setOnClickListener(this);
        findViewById(R.id.buttonSetLocation).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.hasLocationPermission = false;
        // Code 1 matches checkLocationPermission. An empty grantResults, as when the request is
        // cancelled, leaves the flag false.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.hasLocationPermission = true;
        }
        refreshMyLocationLayer();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        MapStyleOptions styleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.dark_style_map);
        map.setMapStyle(styleOptions);
        // If permission has to be requested, fetchCurrentLocation below does nothing. The later
        // grant only refreshes the layer and does not fetch a location, so none is fetched until
        // mapMyLocation is tapped.
        checkLocationPermission();
        refreshMyLocationLayer();
        fetchCurrentLocation();
        new CameraIdleHandler(this.googleMap, this.mapFragment, this);
    }
}
