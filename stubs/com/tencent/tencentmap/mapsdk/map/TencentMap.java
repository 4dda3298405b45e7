// Stand-in for the Tencent raster map SDK's TencentMap: the map service can't be had here; camera and markers are kept in memory.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center;
    private int zoom;
    private OnMapCameraChangeListener cameraListener;

    public interface OnMapCameraChangeListener {
        void onCameraChange(LatLng center);

        void onCameraChangeFinish(LatLng center);
    }

    // Moving the camera reports the move to the listener at once (there is nothing to animate).
    public void setCenter(LatLng latLng) {
        center = latLng;
        if (cameraListener != null) {
            cameraListener.onCameraChange(latLng);
            cameraListener.onCameraChangeFinish(latLng);
        }
    }

    public void animateTo(LatLng latLng) {
        setCenter(latLng);
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void setZoom(int level) {
        zoom = level;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clearAllOverlays() {
        markers.clear();
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraListener = listener;
    }
}
