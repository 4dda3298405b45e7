// Stand-in for the Tencent LBS search SDK's (old API) Location: a coordinate pair as the app reads it.
package com.tencent.lbssearch.object;

public class Location {
    public double lat;
    public double lng;

    public Location() {
    }

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
