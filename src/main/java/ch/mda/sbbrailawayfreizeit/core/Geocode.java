/*
 * Keeps a place's coordinates as the feed's text and parses them to doubles when they are read.
 */
package ch.mda.sbbrailawayfreizeit.core;

/**
 * A place of an offer, kept as the feed gives it and read as degrees.
 */
public class Geocode {
    private String latitude;
    private String longitude;

    public Geocode(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        // Parsed on every call; text that is not a number throws NumberFormatException.
        return Double.parseDouble(latitude);
    }

    public double getLongitude() {
        return Double.parseDouble(longitude);
    }
}
