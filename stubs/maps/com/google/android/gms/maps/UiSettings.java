package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (stubs/, not the real library): keeps the setting.
 */
public class UiSettings {
    public boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
