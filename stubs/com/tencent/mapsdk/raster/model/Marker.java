// Stand-in for the Tencent raster map SDK's Marker: a marker kept in the stand-in map's memory.
package com.tencent.mapsdk.raster.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final String title;

    // Made by TencentMap.addMarker; owner is the map's marker list.
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        owner.remove(this);
    }
}
