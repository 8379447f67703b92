// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi:
// locations come from Android's LocationManager, from every enabled provider but the passive one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known location of the enabled providers, or null. */
    static Location lastLocation(Context context) {
        LocationManager manager = locationManager(context);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(client.getContext());
    }

    /** Delivers updates on the calling thread's Looper, and stops after the request's number. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client.getContext());
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            int count;

            @Override
            public void onLocationChanged(Location location) {
                // One count covers all providers, so numUpdates 1 ends every provider's updates at
                // the first fix from any of them.
                if (++count >= request.getNumUpdates()) {
                    manager.removeUpdates(this);
                    registered.remove(listener);
                }
                listener.onLocationChanged(location);
            }
        };
        registered.put(listener, platformListener);
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Unlike the fused provider, priority is ignored and the interval is only a
                // minimum time; with no enabled provider nothing arrives.
                manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener);
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = registered.remove(listener);
        if (platformListener != null) {
            locationManager(client.getContext()).removeUpdates(platformListener);
        }
    }
}
