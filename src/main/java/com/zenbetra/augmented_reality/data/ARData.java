package com.zenbetra.augmented_reality.data;

import android.location.Location;

import com.zenbetra.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What the augmented-reality screen shows and where the device stands: the markers, the last
 * location fix and the azimuth the device faces, in degrees from north.
 */
public abstract class ARData {

    private static final List<Marker> markers = new ArrayList<Marker>();
    private static Location currentLocation = null;
    private static float azimuth = 0;

    public static synchronized void addMarkers(Collection<Marker> list) {
        markers.addAll(list);
    }

    public static synchronized void clearMarkers() {
        markers.clear();
    }

    public static synchronized List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public static synchronized Location getCurrentLocation() {
        return currentLocation;
    }

    public static synchronized void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    public static synchronized float getAzimuth() {
        return azimuth;
    }

    public static synchronized void setAzimuth(float degrees) {
        azimuth = degrees;
    }
}
