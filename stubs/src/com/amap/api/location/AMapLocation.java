// Stand-in for the AMap location SDK's AMapLocation: one position fix with its street and city.
package com.amap.api.location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String street;
    private final String city;

    public AMapLocation(double latitude, double longitude, String street, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.street = street;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }
}
