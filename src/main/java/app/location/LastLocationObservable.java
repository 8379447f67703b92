package app.location;

import android.location.Location;

import app.ApiClientObservable;
import app.ObservableContext;

import b.t.t;

import c.c.a.b.d.l.c_2;
import c.c.a.b.g.d.f0;
import c.c.a.b.g.d.q;

public class LastLocationObservable extends ApiClientObservable<Location> {

    public LastLocationObservable(ObservableContext apiClientConnectionObservable) {
      super(apiClientConnectionObservable);
    }

    @Override public void subscribe(c_2 client, e.a.c_2<? super Location> emitter) {
        f0 locationApi = c.c.a.b.h.c_2.d;
        Location result = null;
if (locationApi == null) {
            throw null;
        }
        t.f(client != null, "GoogleApiClient parameter is required.");
        // The messages state the rule: the client must be non-null and built with the
        // LocationServices API.
        q fusedLocationServices = client.h(c.c.a.b.h.c_2.a);
        t.r(fusedLocationServices != null, "GoogleApiClient is not configured to use the LocationServices.API Api. Pass thisinto GoogleApiClient.Builder#addApi() to use this feature.");
        try {
              result = fusedLocationServices.N(null);
        } catch (Exception ex) {
              // a failed lookup is treated as no location
        }
        // A null result, whether none is known or the lookup threw, skips emitter.i() and only
        // emitter.a() is called.
        if (!emitter.g()){
            if (result != null) {
                emitter.i(result);
            }
            emitter.a();
        }
    }
}
