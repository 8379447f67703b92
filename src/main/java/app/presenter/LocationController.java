package app.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import b.h.e.a_2;

import c.c.a.b.h.e_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import app.callback.CameraCallback;
import app.prefs.PrefsManager;

import e.a.j.b_2;

import i.a.a.a.c_2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Requests location permission, gets a fix, saves it to preferences and reverse-geocodes it to a
 * city name. The sinks receive the observers' subscriptions.
 */
public class LocationController {
    public LocationRequest locationRequest;
    public b_2 lastLocationSink = new b_2();
    public b_2 locationSink = new b_2();
    public b_2 addressSink = new b_2();
    public double latitude;
    public double longitude;
    public AppCompatActivity activity;
    public CameraCallback view;
    public i.a.a.a.b_2 placesClient;

    public LocationController(AppCompatActivity activity, CameraCallback view) {
        this.activity = activity;
        this.view = view;

        c_2.b_2 optBuilder = new c_2.b_2();
        optBuilder.b = true;
        c_2 opt = new c_2(optBuilder, null);
        placesClient = new i.a.a.a.b_2(activity, opt);

        // Initialize location request.
        locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(5)
                .setInterval(100);
    }

    /**
     * Stored as floats, which keep about 7 significant digits, e.g. 51.5072345 becomes about
     * 51.50723.
     */
    public static void saveLocation(LocationController container, Location location) {
        container.latitude = location.getLatitude();
        container.longitude = location.getLongitude();
        PrefsManager.getInstance(container.activity);
        SharedPreferences.Editor latitudeEditor = PrefsManager.instance.preferences.edit();
        latitudeEditor.putFloat("latitude", (float) container.latitude);
        latitudeEditor.apply();
        PrefsManager.getInstance(container.activity);
        SharedPreferences.Editor longitudeEditor = PrefsManager.instance.preferences.edit();
        longitudeEditor.putFloat("longitude", (float) container.longitude);
        longitudeEditor.apply();
    }

    /**
     * Accepts null and already-disposed values without error.
     */
    public final void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Reverse-geocodes a location into an Observable of address lists.
     */
    public Observable<List<Address>> findAddress(Location location)  {
        i.a.a.a.b_2 client = placesClient;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Context context = client.a.a;
        Locale locale = Locale.getDefault();
        // The address text follows the device's default locale.
        return client.b.a(new i.a.a.a.d.h.b_2(context, locale, latitude, longitude, 1));
    }

    /**
     * Resolve settings for request. May result in resolution Intents.
     */
    public void resolveSettings(e_2 result) {
        Status status = result.b_4;

        // Status code 6 is RESOLUTION_REQUIRED. The dialog is started with request code 0.
        if (status.getStatusCode() == 6) {
            try {
                status.startResolutionForResult(activity, 0);
            } catch (IntentSender.SendIntentException e) {
                // Ignore
            }
        }
    }


    /**
     * Handles the permission result: when granted, looks up the location and its address.
     */
    public void onPermissionResult(Boolean granted) {
        // granted must not be null, because unboxing it would throw.
        if (granted) {

            // Last known location
            if (a_2.a(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || a_2.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                placesClient.b.a(new i.a.a.a.d.i.a_2(placesClient.a)).j(e.a.i.a.a_2.a()).subscribe(new LocationObserver(this));
            }

            // Check the location settings, then listen for location updates
            if (a_2.a(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || a_2.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                ArrayList<LocationRequest> requests = new ArrayList<>();
                if (locationRequest != null) {
                    requests.add(locationRequest);
                }
                c.c.a.b.h.d_2 settingsRequest = new c.c.a.b.h.d_2(requests, true, false, null);
                c.c.a.b.d.l.a_2[] apis = {c.c.a.b.h.c_2.c_4};
                // The settings check comes first and may show a resolution dialog. Location
                // updates follow and go to FallbackLocationObserver.
                placesClient.b.a(new i.a.a.a.d.c_2(placesClient.a, apis))
                        .flatMap(new i.a.a.a.a_2(placesClient, settingsRequest), false, Integer.MAX_VALUE)
                        .doOnNext(this::resolveSettings)
                        .flatMap(settingResult -> placesClient.a(locationRequest))
                        .j(e.a.i.a.a_2.a()).subscribe(new FallbackLocationObserver(this));

            }

            // Reverse-geocode updated locations into an address
            if (a_2.a(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || a_2.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Only the first address of each lookup is used.
                placesClient.a(locationRequest)
                        .flatMap(this::findAddress)
                        .map(addresses -> addresses != null && !addresses.isEmpty() ? addresses.get(0) : null)
                        .l(e.a.n.a_2.b_4)
                        .j(e.a.i.a.a_2.a())
                        .subscribe(new AddressObserver(this));

            }

            // Set after all requests have started.
            view.setBusy(true);

        } else {

            // Denied permission skips every lookup.
            view.onReady();

        }
    }

    /**
     * Request permissions
     */
    @SuppressLint("CheckResult")
    public void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        c.f.a.e_2 rxPermissions = new c.f.a.e_2(activity);
        // The Disposable is not kept, which is why CheckResult is suppressed.
        Observable.g(c.f.a.e_2.c).d(new c.f.a.c_2(rxPermissions, permissions))
                .subscribe(this::onPermissionResult);
    }

}
