// Stand-in for the AMap SDK's LatLng: a point given as latitude and longitude in degrees.
package com.amap.api.maps2d.model;

import java.io.Serializable;

public final class LatLng implements Serializable {
    private static final long serialVersionUID = 1L;
    public final double latitude;
    public final double longitude;

    /**
     * The values are kept as given, unlike the SDK's LatLng, which by default clamps latitude and
     * wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
