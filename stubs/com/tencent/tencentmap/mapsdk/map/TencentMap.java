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

    public LatLng getMapCenter() {
        return center;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraListener = listener;
    }
}
