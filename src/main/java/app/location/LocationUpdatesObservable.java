package app.location;

import android.location.Location;
import android.os.Looper;

import app.ApiClientObservable;
import app.ObservableContext;

import b.t.t;

import c.c.a.b.d.l.c_2;
import c.c.a.b.g.d.f0;
import c.c.a.b.g.d.h0;
import c.c.a.b.g.d.i0;

import com.google.android.gms.location.LocationRequest;

import java.lang.ref.WeakReference;

public class LocationUpdatesObservable extends ApiClientObservable<Location> {

    public final LocationRequest locationRequest;
    public c.c.a.b.h.b_2 listener;

    public LocationUpdatesObservable(ObservableContext apiClientConnectionObservable, LocationRequest locationRequest) {
        super(apiClientConnectionObservable);
        this.locationRequest = locationRequest;
    }

    /**
     * Removal is attempted only when client.j() is true and uses the listener stored by the last
     * subscribe.
     */
    @Override public void unsubscribe(c_2 client) {
            if (client.j()) {
                f0 locationApi = c.c.a.b.h.c_2.d;
                c.c.a.b.h.b_2 locationListener = listener;
if (locationApi == null) {
                    throw null;
                }
                client.g(new i0(client, locationListener));
            }
    }
    @Override public void subscribe(c_2 client, e.a.c_2<? super Location> emitter) {
            // Kept in a field so unsubscribe removes this same instance; a second subscribe
            // overwrites it, so only the latest registration can be removed.
            listener = new WeakLocationListener(emitter);
            f0 locationApi = c.c.a.b.h.c_2.d;
            LocationRequest locationRequest = this.locationRequest;
            c.c.a.b.h.b_2 locationListener = listener;
if (locationApi == null) {
                throw null;
            }
            // myLooper() returns null on a thread without a prepared Looper.
            Looper looper = Looper.myLooper();
            t.n(looper, "Calling thread must be a prepared Looper thread.");
            client.g(new h0(client, locationRequest, locationListener));
    }

    // Holds the emitter weakly so the registered listener does not keep it alive
    public static class WeakLocationListener implements c.c.a.b.h.b_2 {

        public final WeakReference<e.a.c_2<? super Location>> listenerRef;

        public WeakLocationListener(e.a.c_2<? super Location> listener) {
            listenerRef = new WeakReference<e.a.c_2<? super Location>>(listener);
        }

        @Override public void a(Location location) {
            e.a.c_2<? super Location> listener = listenerRef.get();
            // Updates are dropped once the emitter has been collected or emitter.g() is true; the
            // listener stays registered until unsubscribe.
            if (listener == null || listener.g()) return;
            listener.i(location);
        }
    }
}
