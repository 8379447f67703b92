// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient:
// the last location comes from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        try {
            // Finished at once, unlike the real task; a SecurityException fails it.
            return new Task<>(FusedLocationProviderApi.lastLocation(context), null);
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
    }
}
