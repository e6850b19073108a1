package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Stand-in for Google Maps' MapsInitializer (stubs/, not the real library): there is nothing to
 * initialise. While servicesAvailable is false (Google Play services missing or not ready; only a
 * test sets it), initialize throws and MapView.getMap returns null.
 */
public final class MapsInitializer {
    public static boolean servicesAvailable = true;

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
        if (!servicesAvailable) {
            throw new GooglePlayServicesNotAvailableException();
        }
    }
}
