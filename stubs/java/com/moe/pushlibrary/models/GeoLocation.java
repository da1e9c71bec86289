// Stand-in for the MoEngage Android SDK (not served): com.moe.pushlibrary.models.GeoLocation.
package com.moe.pushlibrary.models;

public class GeoLocation {
    public double latitude;
    public double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
