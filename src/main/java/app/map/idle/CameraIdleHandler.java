/*
 * Keeps LocatePlaceActivity's chosen point in step with the map. The constructor installs this
 * object as the map's idle listener, and each idle event copies the camera target into the
 * activity's fields and refreshes its address text.
 */
package app.map.idle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import sj.adhan.app.ui.settings.activity.LocatePlaceActivity;
import sj.adhan.app.widget.TouchableMapFragment;

/**
 * Whenever the camera stops, after a drag or a move, the point under the map's centre becomes the
 * activity's latitude/longitude and its address is shown.
 */
public class CameraIdleHandler implements GoogleMap.OnCameraIdleListener {
    public final GoogleMap map;
    public final LocatePlaceActivity activity;

    public CameraIdleHandler(GoogleMap map, TouchableMapFragment mapFragment, LocatePlaceActivity activity) {
        this.map = map;
        this.activity = activity;
        // Replaces any earlier idle listener on this map.
        map.setOnCameraIdleListener(this);
    }

    @Override
    public void onCameraIdle() {
        LatLng center = map.getCameraPosition().target;
        activity.latitude = center.latitude;
        activity.longitude = center.longitude;
        activity.addressText.setText(activity.formatAddress(center.latitude, center.longitude));
    }
}
