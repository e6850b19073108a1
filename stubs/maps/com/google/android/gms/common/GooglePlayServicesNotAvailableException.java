package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception (stubs/, not the real library): MapsInitializer
 * declares it; the stand-in never throws it.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
