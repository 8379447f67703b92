package sj.adhan.app.widget;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of activity_locate_place (R.id.map); the place picked is the map's centre.
 */
public class TouchableMapFragment extends SupportMapFragment {
}
