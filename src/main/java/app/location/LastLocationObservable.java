package app.location;

import android.location.Location;

import app.ApiClientObservable;
import app.ObservableContext;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.ObservableEmitter;

public class LastLocationObservable extends ApiClientObservable<Location> {

    public LastLocationObservable(ObservableContext context) {
      super(context);
    }

    @Override public void subscribe(GoogleApiClient client, ObservableEmitter<? super Location> emitter) {
        Location result = null;
        try {
              result = LocationServices.FusedLocationApi.getLastLocation(client);
        } catch (Exception ex) {
              // a failed lookup is treated as no location
        }
        // A null result, whether none is known or the lookup threw, skips onNext() and only
        // onComplete() is called.
        if (!emitter.isDisposed()){
            if (result != null) {
                emitter.onNext(result);
            }
            emitter.onComplete();
        }
    }
}
