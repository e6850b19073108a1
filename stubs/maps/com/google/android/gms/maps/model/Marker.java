package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (stubs/, not the real library): its id, position and title.
 */
public class Marker {
    /**
     * Fixed at creation, unlike Google Maps' Marker, which has setters for these.
     */
    private final String id;
    private final LatLng position;
    private final String title;

    public Marker(String id, LatLng position, String title) {
        this.id = id;
        this.position = position;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
