/*
 * Coordinates location lookup for an activity by requesting location permissions and then starting
 * three streams: the last known fix, a settings check followed by live updates, and updates that
 * are reverse-geocoded into an address. Fixes go into the latitude and longitude fields and into
 * preferences through saveLocation. The observers keep their subscriptions in the three
 * CompositeDisposable sinks. The view is told it is busy once the streams start, or ready at once
 * if permission is refused.
 */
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

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationSettingsResult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import app.ApiClientObservable;
import app.ObservableContext;
import app.callback.CameraCallback;
import app.geocode.ReverseGeocodeTask;
import app.location.LastLocationObservable;
import app.location.LocationUpdatesObservable;
import app.prefs.PrefsManager;

import io.reactivex.disposables.CompositeDisposable;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationController {
    /**
     * Shared by the settings check and both update streams: high accuracy, at most 5 updates, 100
     * ms interval.
     */
    public LocationRequest locationRequest;
    /**
     * Each sink collects the Disposables of one observer type (last location, fallback updates,
     * address lookups) so they can be disposed as a group.
     */
    public CompositeDisposable lastLocationSink = new CompositeDisposable();
    public CompositeDisposable locationSink = new CompositeDisposable();
    public CompositeDisposable addressSink = new CompositeDisposable();
    /**
     * Last saved fix, which AddressObserver reads for its coordinate fallback.
     */
    public double latitude;
    public double longitude;
    public AppCompatActivity activity;
    public CameraCallback view;
    public ObservableContext observableContext;

    public LocationController(AppCompatActivity activity, CameraCallback view) {
        this.activity = activity;
        this.view = view;

        observableContext = new ObservableContext(activity, true);

        // Initialize location request.
        locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(5)
                .setInterval(100);
    }

    /**
     * Static and taking the controller explicitly so the observers can call it; it sets the fields
     * first, then persists each coordinate with its own editor.
     */
    public static void saveLocation(LocationController container, Location location) {
        container.latitude = location.getLatitude();
        container.longitude = location.getLongitude();
        // getInstance is called before each use of PrefsManager.preferences.
        PrefsManager.getInstance(container.activity);
        SharedPreferences.Editor latitudeEditor = PrefsManager.preferences.preferences.edit();
        // Stored as float, which keeps about 7 significant digits, so 51.5074123 becomes about
        // 51.50741.
        latitudeEditor.putFloat("latitude", (float) container.latitude);
        latitudeEditor.apply();
        PrefsManager.getInstance(container.activity);
        SharedPreferences.Editor longitudeEditor = PrefsManager.preferences.preferences.edit();
        longitudeEditor.putFloat("longitude", (float) container.longitude);
        longitudeEditor.apply();
    }

    /**
     * Disposes only a non-null Disposable that is not yet disposed, so a second call or a null
     * argument does nothing.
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
        // Nothing is looked up until the Observable is subscribed, because Observable.create runs
        // the task for each subscriber.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Context context = observableContext.context;
        Locale locale = Locale.getDefault();
        return Observable.create(new ReverseGeocodeTask(context, locale, latitude, longitude, 1));
    }

    /**
     * Resolve settings for request. May result in resolution Intents.
     */
    public void resolveSettings(LocationSettingsResult result) {
        Status status = result.getStatus();

        // On status code 6 the activity starts the resolution with request code 0; a failed send
        // is ignored, and the stream continues either way.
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
        // Each of the three blocks below re-checks that fine or coarse location is held before
        // starting its stream.
        if (granted) {

            // Last known location
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The last known fix is delivered on the main thread to LocationObserver, which
                // saves it only if it is non-null.
                Observable.create(new LastLocationObservable(observableContext)).observeOn(AndroidSchedulers.mainThread()).subscribe(new LocationObserver(this));
            }

            // Check the location settings, then listen for location updates
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                ArrayList<LocationRequest> requests = new ArrayList<>();
                // With no request, the settings check is built from an empty list.
                if (locationRequest != null) {
                    requests.add(locationRequest);
                }
                LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).build();
                // The client goes to a settings check, and its callback result passes through
                // resolveSettings. Only after that result are location updates subscribed, so a
                // settings dialog can appear before updates start. An error ends the chain, and
                // FallbackLocationObserver's onError does nothing.
                Observable.create(new ApiClientObservable<GoogleApiClient>(observableContext) {
                            @Override
                            public void subscribe(GoogleApiClient client, ObservableEmitter<? super GoogleApiClient> emitter) {
                                // Emits the client once and does not complete the emitter.
                                emitter.onNext(client);
                            }
                        })
                        .flatMap(client -> Observable.<LocationSettingsResult>create(emitter -> LocationServices.SettingsApi.checkLocationSettings(client, settingsRequest).setResultCallback(emitter::onNext)), false, Integer.MAX_VALUE)
                        .doOnNext(this::resolveSettings)
                        .flatMap(settingResult -> Observable.create(new LocationUpdatesObservable(observableContext, locationRequest)))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new FallbackLocationObserver(this));

            }

            // Reverse-geocode updated locations into an address
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Each fix is saved before its lookup, and only the first address of each lookup
                // is used; an empty lookup passes on an Address without a line.
                Observable.create(new LocationUpdatesObservable(observableContext, locationRequest))
                        .doOnNext(location -> saveLocation(this, location))
                        .flatMap(this::findAddress)
                        .map(addresses -> addresses != null && !addresses.isEmpty() ? addresses.get(0) : new Address(Locale.getDefault()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AddressObserver(this));

            }

            // Set once all streams have been started; their results arrive later.
            view.setBusy(true);

        } else {

            // With permission denied, no stream starts and the view is released at once.
            view.onReady();

        }
    }

    /**
     * Request permissions
     */
    @SuppressLint("CheckResult")
    public void requestPermissions() {
        // Both permissions are requested together; RxPermissions emits a single true only when
        // every one is granted.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        RxPermissions rxPermissions = new RxPermissions(activity);
        // The Disposable is not kept, and the result goes straight to onPermissionResult.
        rxPermissions.request(permissions)
                .subscribe(this::onPermissionResult);
    }

}
