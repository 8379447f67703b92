/*
 * Looks up addresses for one coordinate pair on subscription, using Android's Geocoder with the
 * given locale and at most maxResults entries, and emits the list once before completing. If the
 * Geocoder throws IOException, it subscribes FallbackReverseGeocodeTask with the same inputs on
 * the io scheduler, using an observer built around the original emitter.
 */
package app.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import app.EmitterObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask implements ObservableOnSubscribe<List<Address>> {

    public final int maxResults;
      public final Context context;
      public final Locale locale;

      public ReverseGeocodeTask(Context context, Locale locale, double latitude, double longitude, int maxResults) {
          this.context = context;
          this.latitude = latitude;
          this.longitude = longitude;
          this.maxResults = maxResults;
          this.locale = locale;
      }
      public final double latitude;
      public final double longitude;

      @Override public void subscribe(ObservableEmitter<List<Address>> emitter) {
          // A new Geocoder is created on each subscription, so the task can be subscribed more
          // than once.
          Geocoder geocoder = new Geocoder(context, locale);
          try {
            List<Address> result = geocoder.getFromLocation(latitude, longitude, maxResults);
            // The result and onComplete() are passed on only while isDisposed() is false; an empty
            // list is emitted as is.
            if (!emitter.isDisposed()) {
                emitter.onNext(result);
                emitter.onComplete();
            }
        } catch (IOException ex) {
            // Geocoder lookup failed: retry with the fallback task
            if (!emitter.isDisposed())
            {
                final EmitterObserver<List<Address>> delegateObserver = new EmitterObserver<List<Address>>(emitter);
                // subscribeOn(Schedulers.io()) makes the fallback lookup run on an io thread, so
                // this method returns without waiting for it.
                Observable.create(new FallbackReverseGeocodeTask(locale, latitude, longitude, maxResults))
                    .subscribeOn(Schedulers.io())
                    .subscribe(delegateObserver);
            }
        }
      }
}
