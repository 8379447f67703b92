package app.location;

import android.location.Location;

import app.ApiClientObservable;
import app.ObservableContext;

import io.reactivex.ObservableEmitter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.location.LocationRequest;

import java.lang.ref.WeakReference;

public class LocationUpdatesObservable extends ApiClientObservable<Location> {

    public final LocationRequest locationRequest;
    public LocationListener listener;

    public LocationUpdatesObservable(ObservableContext context, LocationRequest locationRequest) {
        super(context);
        this.locationRequest = locationRequest;
    }

    /**
     * Removal is attempted only when client.isConnected() is true and uses the listener stored by the last
     * subscribe.
     */
    @Override public void unsubscribe(GoogleApiClient client) {
            if (client.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
            }
    }
    @Override public void subscribe(GoogleApiClient client, ObservableEmitter<? super Location> emitter) {
            // Kept in a field so unsubscribe removes this same instance; a second subscribe
            // overwrites it, so only the latest registration can be removed.
            listener = new WeakLocationListener(emitter);
            // Updates arrive on the calling thread, which must be a prepared Looper thread.
            LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, listener);
    }

    // Holds the emitter weakly so the registered listener does not keep it alive
    public static class WeakLocationListener implements LocationListener {

        public final WeakReference<ObservableEmitter<? super Location>> emitterRef;

        public WeakLocationListener(ObservableEmitter<? super Location> emitter) {
            emitterRef = new WeakReference<ObservableEmitter<? super Location>>(emitter);
        }

        @Override public void onLocationChanged(Location location) {
            ObservableEmitter<? super Location> emitter = emitterRef.get();
            // Updates are dropped once the emitter has been collected or disposed; the listener
            // stays registered until unsubscribe.
            if (emitter == null || emitter.isDisposed()) return;
            emitter.onNext(location);
        }
    }
}
