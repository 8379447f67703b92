/*
 * A Robolectric shadow for Geocoder whose getFromLocation returns the static list, whatever the
 * coordinates or maxResults.
 */
package sj.adhan.app;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Geocoder for the tests: every instance answers with the addresses a test gives it
 * (the app makes a new Geocoder for each lookup).
 */
@Implements(Geocoder.class)
public class AddressGeocoder {
    /**
     * Static, so the list is shared by every instance and stays set until a test replaces it. It
     * starts empty.
     */
    public static List<Address> addresses = Collections.emptyList();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
