// Stand-in for the Tencent raster map SDK's MarkerOptions: what a marker is added with.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    /**
     * The position is dropped here; the SDK keeps it for the marker it draws.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }
}
