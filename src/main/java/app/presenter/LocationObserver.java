/*
 * Saves the last known location through the controller and ignores a null one. Its subscription is
 * kept in lastLocationSink for disposal with the controller's others.
 */
package app.presenter;

import android.location.Location;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LocationObserver implements Observer<Location> {

    public final LocationController controller;

    public LocationObserver(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void onSubscribe(Disposable d) {
        controller.lastLocationSink.add(d);
    }

    @Override
    public void onNext(Location location) {
        // A null last-known fix leaves the stored coordinates unchanged.
        if (location != null) {
            LocationController.saveLocation(controller, location);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
