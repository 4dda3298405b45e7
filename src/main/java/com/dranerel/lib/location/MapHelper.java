/*
 * Holds one page's MapView and forwards center moves, markers and camera listeners to its
 * TencentMap. The map-loaded callback is posted to the main looper when the view is bound. The
 * listener is read only when that post runs, so on the main thread it may be set just before or
 * just after bindMapView.
 */
package com.dranerel.lib.location;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * 地图页面的地图操作：移动中心、加标注，以及地图事件的监听。
 * 这里的地图是替身（没有地图服务），没有点击和拖动：标注和点击的监听者不会被回调，不保存。
 */
public class MapHelper {

    /**
     * Null until bindMapView; setMapListener, setCenter and addMarker dereference it, so they need
     * a bound view.
     */
    private MapView mapView;
    private OnMapLoadedListener mapLoadedListener;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapLongClick(LatLng latLng);
    }

    /**
     * 地图中心移动的回调（同TencentMap.OnMapCameraChangeListener）
     */
    public interface MapListener extends TencentMap.OnMapCameraChangeListener {
    }

    /**
     * 每次返回一个新的，只管取它的页面的地图
     */
    public static MapHelper getInstance() {
        return new MapHelper();
    }

    /**
     * 绑定页面的地图；地图加载完后（稍后在主线程）回调OnMapLoadedListener
     */
    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        // Queued on the main looper, so the callback runs after the current main-thread work, once
        // per bind.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    public void setMapListener(MapListener listener) {
        // Replaces any camera listener already on this map.
        mapView.getMap().setOnMapCameraChangeListener(listener);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /**
     * 把地图中心移到这个坐标
     */
    public void setCenter(double latitude, double longitude) {
        mapView.getMap().setCenter(new LatLng(latitude, longitude));
    }

    /**
     * 在这个坐标加一个标注
     */
    public Marker addMarker(double latitude, double longitude) {
        // Returns the map's Marker for the new position; every option except position keeps its
        // default.
        return mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
    }
}
