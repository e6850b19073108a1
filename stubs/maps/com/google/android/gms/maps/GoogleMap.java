package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (stubs/, not the real library): draws nothing and keeps what
 * the app gives it, in the public fields below.
 */
public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    // Marker ids are unique across all maps, as "m0", "m1", ...
    private static int nextMarkerId = 0;

    public final List<Marker> markers = new ArrayList<Marker>();
    public CameraUpdate camera;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public boolean myLocationEnabled;
    public int mapType;
    private final UiSettings uiSettings = new UiSettings();

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Makes no location-permission check, unlike Google Maps, which throws SecurityException
     * without that permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Takes effect at once, with no animation.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
