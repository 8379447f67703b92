// Stands in for Google Play services' maps OnMapReadyCallback: told once the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
