package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception (stubs/, not the real library): MapsInitializer
 * throws it while MapsInitializer.servicesAvailable is false.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
