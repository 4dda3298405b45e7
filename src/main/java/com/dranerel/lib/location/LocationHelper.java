/*
 * Wraps Tencent location updates for one page. The helper is itself the SDK listener and fans each
 * callback out to a copy of its listener list. startLocation either posts the preset location,
 * registers for repeating SDK updates, or posts a failure at 0,0, so every outcome reaches
 * listeners on the main thread. The pending runnable and the requesting flag record what
 * stopLocation must undo, so stop, restart and destroy can be called in any order. Reverse
 * geocoding goes through a lazily created Geocoder.
 */
package com.dranerel.lib.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dranerel.lib.base.utils.LogUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：腾讯定位SDK的封装。每个页面用getInstance取自己的一个，addListener后startLocation，
 * 结果在主线程交给监听者，监听者收到后自己stopLocation；页面销毁时destroy。
 * <p>
 * 定位服务在这里（JVM）取不到：测试或运行时用setLastKnownLocation设置的位置，startLocation时当作
 * 定位结果（ERROR_OK）交给监听者；没有设置且SDK不能定位时，监听者收到ERROR_UNKNOWN和一个空位置。
 */
public class LocationHelper implements TencentLocationListener {

    private static final String TAG = "LocationHelper";

    /**
     * 连续定位的间隔（毫秒）
     */
    private static final long INTERVAL = 5000;

    /**
     * Static, so one preset is shared by every helper in the process; while it is set,
     * startLocation never asks the SDK.
     */
    private static TencentLocation lastKnownLocation;

    /**
     * Application context, so the helper does not keep a page alive.
     */
    private final Context context;
    /**
     * Listeners are called in the order they were added; addListener rejects duplicates.
     */
    private final List<LocationListener> listeners = new ArrayList<>();
    /**
     * Main-looper handler, so deliver posts to the main thread whichever thread calls
     * startLocation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A posted result that has not run yet, kept so stopLocation can cancel it before it reaches
     * listeners.
     */
    private Runnable pending;
    /**
     * True only between a successful requestLocationUpdates and the next stopLocation, so
     * removeUpdates is called only when updates were registered.
     */
    private boolean requesting;
    private Geocoder geocoder;

    /**
     * 定位结果和状态回调（同TencentLocationListener，状态回调可不实现）
     */
    public interface LocationListener extends TencentLocationListener {

        @Override
        default void onStatusUpdate(String name, int status, String desc) {
        }

        /**
         * 定位服务不可用：没有定位权限（STATUS_DENIED）或系统定位开关关了（STATUS_LOCATION_SWITCH_OFF）
         */
        default void onLocationServiceDisabled(String name, int status, String desc) {
        }
    }

    /**
     * 逆地址解析的结果回调（同Geocoder.ReverseListener）
     */
    public interface GeocoderListener extends Geocoder.ReverseListener {
    }

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 每次返回一个新的定位器，监听者只属于取它的页面
     */
    public static LocationHelper getInstance(Context context) {
        return new LocationHelper(context);
    }

    /**
     * 设置替代定位服务的位置，null时清除
     */
    public static void setLastKnownLocation(TencentLocation location) {
        lastKnownLocation = location;
    }

    public LocationHelper addListener(LocationListener listener) {
        // Null and already-added listeners are ignored, so adding twice does not double the
        // callbacks; returns this for chaining.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public void removeListeners() {
        listeners.clear();
    }

    /**
     * 开始定位；已在定位时重新开始
     */
    public void startLocation() {
        // Stopping first clears any pending post and SDK registration, so a second start never
        // leaves two sources delivering.
        stopLocation();
        if (lastKnownLocation != null) {
            deliver(lastKnownLocation, TencentLocation.ERROR_OK, "");
            return;
        }
        // Updates repeat every INTERVAL (5000 ms) until stopLocation; the request level asks the
        // SDK for points of interest as well.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(INTERVAL)
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
        int result = TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
        // Zero from requestLocationUpdates means registered. Any other code is logged and turned
        // into an ERROR_UNKNOWN result at latitude 0, longitude 0, so listeners still get one
        // callback.
        if (result == 0) {
            requesting = true;
        } else {
            LogUtil.warn(TAG, "requestLocationUpdates: " + result);
            deliver(new SimpleLocation(0, 0), TencentLocation.ERROR_UNKNOWN, "location unavailable: " + result);
        }
    }

    public void stopLocation() {
        // Cancels a posted result that has not run yet, then unregisters from the SDK if
        // registered; on an idle helper it does nothing.
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (requesting) {
            requesting = false;
            TencentLocationManager.getInstance(context).removeUpdates(this);
        }
    }

    /**
     * 停止定位并去掉所有监听者
     */
    public void destroy() {
        // Can be called again, because both steps do nothing when there is nothing to undo.
        stopLocation();
        removeListeners();
    }

    /**
     * 像SDK一样稍后在主线程回调
     */
    private void deliver(final TencentLocation location, final int error, final String reason) {
        // Posting instead of calling directly means the result arrives after startLocation
        // returns, as SDK results do, so a page can finish its setup first.
        pending = new Runnable() {
            @Override
            public void run() {
                // Cleared before delivery, so a listener that calls stopLocation from its callback
                // does not try to remove a runnable that is already running.
                pending = null;
                onLocationChanged(location, error, reason);
            }
        };
        handler.post(pending);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Iterates a copy, so a listener may add or remove listeners, or call destroy, inside its
        // callback without a ConcurrentModificationException.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location, error, reason);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // Each listener gets the plain status callback. When permission is denied or location is
        // switched off, it then also gets the disabled callback.
        boolean disabled = status == STATUS_DENIED || status == STATUS_LOCATION_SWITCH_OFF;
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onStatusUpdate(name, status, desc);
            if (disabled) {
                listener.onLocationServiceDisabled(name, status, desc);
            }
        }
    }

    /**
     * The listener is stored on the helper's single Geocoder, so it applies to every later
     * reverseGeocode call from this helper.
     */
    public void setGeocoderListener(GeocoderListener listener) {
        geocoder().setReverseListener(listener);
    }

    /**
     * 逆地址解析，结果交给setGeocoderListener设置的监听者
     */
    public void reverseGeocode(double latitude, double longitude) {
        geocoder().reverseGeocode(latitude, longitude);
    }

    /**
     * Created on first use and reused, so a listener set earlier stays attached.
     */
    private Geocoder geocoder() {
        if (geocoder == null) {
            geocoder = Geocoder.getInstance(context);
        }
        return geocoder;
    }

    /**
     * 一个位置：替代定位服务时由测试或运行创建，字段就是页面读到的值
     */
    public static class SimpleLocation implements TencentLocation {

        /**
         * Public fields let a caller fill in the values that listeners read; text fields start
         * empty, not null.
         */
        public double latitude;
        public double longitude;
        public String name = "";
        public String address = "";
        public String province = "";
        public String city = "";
        public String cityCode = "";
        public String district = "";
        public String street = "";
        public String streetNo = "";
        public List<TencentPoi> poiList = new ArrayList<>();
        private final long time = System.currentTimeMillis();

        public SimpleLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String getProvider() {
            return NETWORK_PROVIDER;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public double getAltitude() {
            return 0;
        }

        @Override
        public float getAccuracy() {
            return 0;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getNation() {
            return "";
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getDistrict() {
            return district;
        }

        @Override
        public String getTown() {
            return "";
        }

        @Override
        public String getVillage() {
            return "";
        }

        @Override
        public String getStreet() {
            return street;
        }

        @Override
        public String getStreetNo() {
            return streetNo;
        }

        @Override
        public Integer getAreaStat() {
            return 0;
        }

        @Override
        public List<TencentPoi> getPoiList() {
            return poiList;
        }

        @Override
        public float getBearing() {
            return 0;
        }

        @Override
        public float getSpeed() {
            return 0;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public long getElapsedRealtime() {
            return 0;
        }

        @Override
        public int getGPSRssi() {
            return 0;
        }

        @Override
        public String getIndoorBuildingId() {
            return "";
        }

        @Override
        public String getIndoorBuildingFloor() {
            return "";
        }

        @Override
        public int getIndoorLocationType() {
            return 0;
        }

        @Override
        public double getDirection() {
            return 0;
        }

        @Override
        public String getCityCode() {
            return cityCode;
        }

        @Override
        public String getCityPhoneCode() {
            return "";
        }

        @Override
        public int getCoordinateType() {
            // Coordinates are reported as GCJ-02, the system Tencent maps use, so callers must
            // fill latitude and longitude in that system.
            return TencentLocationManager.COORDINATE_TYPE_GCJ02;
        }

        @Override
        public int isMockGps() {
            return 0;
        }

        @Override
        public Bundle getExtra() {
            return new Bundle();
        }

        @Override
        public String toString() {
            // Address parts are joined with no separators: latitude 1.5, longitude 2.5, city "A"
            // and other parts empty give SimpleLocation{1.5, 2.5, A}.
            return "SimpleLocation{" + latitude + ", " + longitude + ", " + province + city + district + street + streetNo + "}";
        }
    }
}
