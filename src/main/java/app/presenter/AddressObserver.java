/*
 * Turns each reverse-geocoded Address into a display name and stores it under the "city"
 * preference. The controller supplies the activity, the view and the coordinates used as a
 * fallback. The subscription is kept in the controller's addressSink so it can be disposed with
 * the others.
 */
package app.presenter;

import android.content.SharedPreferences;
import android.location.Address;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.prayer.PrayerUtils;
import app.prefs.PrefsManager;

import sj.adhan.app.R;

/**
 * Updates cached location's name using reverse geocoding result. Requires the containing Activity.
 */
public class AddressObserver implements Observer<Address> {

    public final LocationController controller;

    public AddressObserver(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering here lets the controller dispose the geocoding stream together with its
        // other address subscriptions.
        controller.addressSink.add(d);
    }

    @Override
    public void onNext(Address address) {
        PrefsManager.getInstance(controller.activity);
        String addressString = null;
        String city;

        try {
            if (address != null) {
                // The first line is passed to the view's showError and is then replaced by the
                // locality when one exists, so the stored name prefers the city.
                addressString = address.getAddressLine(0);
                city = address.getLocality();
                if (!TextUtils.isEmpty(addressString)) {
                    controller.view.showError(addressString);
                    if (!TextUtils.isEmpty(city)) {
                        addressString = city;
                    }
                } else {
                    // A result without a line stores the raw coordinates, for example "51.5,
                    // -0.12".
                    addressString = controller.latitude + ", " + controller.longitude;
                }
            } else {
                PrayerUtils.showToast(controller.activity, controller.activity.getResources().getString(R.string.error));
                addressString = controller.latitude + ", " + controller.longitude;
            }

        } catch (Exception e) {
            // Any failure while reading the address also falls back to coordinates, after a toast
            // of the error string.
            PrayerUtils.showToast(controller.activity, controller.activity.getResources().getString(R.string.error));
            addressString = controller.latitude + ", " + controller.longitude;
        }

        // Whichever branch chose the value, it is written here, and apply() writes asynchronously.
        SharedPreferences.Editor editor = PrefsManager.preferences.preferences.edit();
        editor.putString("city", addressString);
        editor.apply();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
