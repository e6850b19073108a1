package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' MapView (stubs/, not the real library): an empty view that holds one
 * GoogleMap and draws no map. It gives no map while the map services are not available, and
 * onDestroy releases the map's markers and listener.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty, unlike Google Maps' MapView, which needs these lifecycle calls passed on to it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.setOnInfoWindowClickListener(null);
    }

    public GoogleMap getMap() {
        return MapsInitializer.servicesAvailable ? map : null;
    }
}
