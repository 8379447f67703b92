/*
 * Receives locations from the settings-checked update stream: a fix is saved through the
 * controller, and a null one tells the view it is ready without a location.
 */
package app.presenter;

import android.location.Location;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FallbackLocationObserver implements Observer<Location> {

    public final LocationController controller;

    public FallbackLocationObserver(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept in locationSink so the update stream can be disposed with the controller's other
        // location subscriptions.
        controller.locationSink.add(d);
    }

    @Override
    public void onNext(Location location) {

        if (location == null) {
            controller.view.onReady();
        } else {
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
