/*
 * Shows one store on a map with its name, address, opening hours and distance. The store's name,
 * address and coordinates arrive as string extras, and onCreate stops before building anything if
 * one of them is empty. After the views are set up, one location request runs. On code 0 its
 * callback marks the store on the map and requests details with a progress dialog; on the listed
 * failure codes it requests the details directly. The details come back through ApiClient as a
 * BeanStoreDetail EventBus event. The map and location follow the activity's resume and pause, and
 * events are only received between onResume and onPause.
 */
package com.lordadex.android.template.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.location.LocationHelper;
import com.dranerel.lib.location.MapHelper;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanStoreDetail;
import com.lordadex.android.template.bean.inner.InnerBeanStoreDetail;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.math.BigDecimal;

public class StoreDetailActivity extends ApActivity implements View.OnClickListener, LocationHelper.LocationListener,
        MapHelper.OnMarkerClickListener, MapHelper.OnMarkerDragListener {
    private MapView mapView;
    private double shopLongitude;//商店所在经度
    private double shopLatitude;//商店所在的维度

    private double currentLongitude;//当前经度
    private double currentLatitude;//当前维度

    private LocationHelper locationClient;

    private RelativeLayout backView;
    private TextView storeNameText;
    private TextView storeAddressText;
    private TextView distanceText;
    private TextView searchLineText;
    private TextView onlineTimeText;
    private String shopName;
    private String shopAddress;


    private com.dranerel.lib.location.MapHelper mapHelper;
    private boolean retryLocation;
    /**
     * Set by onPause while a location client exists, so onResume knows to restart a request that
     * was cut short.
     */
    private boolean locationPaused;
    /**
     * Set after the first location callback of any code; once true, onResume no longer restarts
     * location.
     */
    private boolean locationReceived;
    private int zoomLevel = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four extras must be non-empty; otherwise the method returns before setContentView,
        // leaving mapView and locationClient null, which the null checks in onResume, onPause and
        // onDestroy allow for.
        if (TextUtils.isEmpty(getIntent().getStringExtra("shopName")) || TextUtils.isEmpty(getIntent().getStringExtra("address")) ||
            TextUtils.isEmpty(getIntent().getStringExtra("longitude")) || TextUtils.isEmpty(getIntent().getStringExtra("latitude"))) {
            return;
        }
        shopName = getIntent().getStringExtra("shopName");
        shopAddress = getIntent().getStringExtra("address");
        // The coordinates are parsed with Double.parseDouble, so a non-numeric extra throws
        // NumberFormatException here.
        shopLongitude = Double.parseDouble(getIntent().getStringExtra("longitude"));
        shopLatitude = Double.parseDouble(getIntent().getStringExtra("latitude"));
        setContentView(R.layout.user_store_detail_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view needs its own destroy call; it is null when onCreate returned early.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void initView() {
        backView = (RelativeLayout) findViewById(R.id.backBtn);
        backView.setOnClickListener(this);
        storeNameText = (TextView) findViewById(R.id.storeNameTV);
        storeAddressText = (TextView) findViewById(R.id.storeAddressTV);
        distanceText = (TextView) findViewById(R.id.distanceTV);
        searchLineText = (TextView) findViewById(R.id.searchLineTV);
        searchLineText.setOnClickListener(this);

        onlineTimeText = (TextView) findViewById(R.id.onlineTimeTV);
        mapView = (MapView) findViewById(R.id.bmapView);
        // This activity is added as a listener, and the startLocation call below leads to
        // onLocationChanged.
        locationClient = LocationHelper.getInstance(this);
        locationClient.addListener(this);
        mapHelper = com.dranerel.lib.location.MapHelper.getInstance();
        mapHelper.bindMapView(mapView);
        mapHelper.setOnMarkerClickListener(this);
        mapHelper.setOnMarkerDragListener(this);
        //定位请求
        locationClient.startLocation();
    }

    /*
    * 返回键
    * */
    @Override
    public void onClick(View view) {
        if (backView == view) {
            finish();
        }

    }

    /**
     * Shows the progress dialog and requests details for the shop's coordinates, name and address;
     * onEvent(BeanStoreDetail) dismisses it.
     */
    private void initData() {
        //调用网络
        show();
        ApiClient.getInstance().getStoreDetail(String.valueOf(shopLongitude), String.valueOf(shopLatitude),
                shopName, shopAddress);
    }

    public void onEvent(BeanStoreDetail object) {
        // The progress dialog is dismissed first, so every outcome, including the early return
        // below, clears it.
        dismissDialog();
        if (object.isSuccessCode()) {

            // The views are only filled when name, address and hours are all present; otherwise
            // the screen keeps its layout defaults.
            if (object.data == null || TextUtils.isEmpty(object.data.shopName) ||
                    TextUtils.isEmpty(object.data.address) || TextUtils.isEmpty(object.data.shopHours)) {
                return;
            }

            storeNameText.setText(object.data.shopName);//商店名称、
            storeAddressText.setText(object.data.address);//商店地址
            onlineTimeText.setText(object.data.shopHours);//商店营业时间

            //storeNameText,storeAddressText,onlineTimeText刷新
            storeNameText.invalidate();
            storeAddressText.invalidate();
            onlineTimeText.invalidate();
            if (!TextUtils.isEmpty(object.data.distance)) {  //如果有距离，转换成 【M】或者 【KM】
                // The distance is treated as metres: "1500" becomes 1.5, rounded half up to two
                // decimals and shown as "1.5km", while "800" and "1000" stay as "800m" and
                // "1000m".
                double distance = Double.parseDouble(object.data.distance);
                String distances = null;
                if (distance > 1000) {
                    distance = distance / 1000;
                    BigDecimal b = new BigDecimal(distance);
                    distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    distances = distance + "km";
                } else {
                    distances = object.data.distance + "m";
                }
                distanceText.setText(TextUtils.isEmpty(object.data.distance) ? getString(R.string.store_current_no_data) : distances);//商店距离我的位置
            }

        } else if (object.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(object.desc)) {
            ToastUtils.showToast(context, object.desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means store detail answers only reach this
        // activity while it is in the foreground.
        EventBus.getDefault().register(this);
        if (mapView != null) {//重启地图
            mapView.onResume();
        }
        // A request stopped by onPause is restarted only if no location answer has arrived yet.
        if (locationClient != null && locationPaused && !locationReceived) {
            locationPaused = false;
            locationClient.startLocation();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {//停止定位
            // The flag records that location was stopped by the pause rather than by a received
            // answer.
            locationPaused = true;
            locationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {

        if (LogUtil.DEBUG) {
            com.dranerel.lib.base.utils.LogUtil.debug("onLocationChanged: " + i + " lat:  " + tencentLocation.getLatitude() + ", lng: " + tencentLocation.getLongitude());
        }

        // Code 0 uses the returned location; codes 1, 2, 4 and 404 fetch the details from the
        // store coordinates alone, and any other code requests nothing.
        switch (i) {
            case 0:
                // A null location still fetches the store details, but without the progress dialog
                // that initData shows.
                if (tencentLocation == null) {
                    ToastUtils.showToast(context, getString(R.string.store_position_failure));
                    ApiClient.getInstance().getStoreDetail(String.valueOf(shopLongitude), String.valueOf(shopLatitude), shopName, shopAddress);
                    break;
                }
                currentLatitude = tencentLocation.getLatitude();
                currentLongitude = tencentLocation.getLongitude();

                if (mapHelper != null) {
                    // The marker and the map centre use the shop's coordinates, not the user's.
                    mapHelper.addMarker(shopLatitude, shopLongitude);
                    mapHelper.setCenter(shopLatitude, shopLongitude);
                }
                //数据初始化
                initData();
                break;
            case 1:
            case 2:
            case 4:
            case 404:
                retryLocation = true;
                ApiClient.getInstance().getStoreDetail(String.valueOf(shopLongitude), String.valueOf(shopLatitude), shopName, shopAddress);
                break;
        }

        // Location stops after any callback, whatever the code, so the activity works from a
        // single answer.
        locationReceived = true;
        locationClient.stopLocation();
    }

    @Override
    public void onStatusUpdate(String provider, int status, String extras) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    // 前往设置页面，
    public static final int TYPE_SYSTEM_SETTINGS = 0x01;//系统设置页面
    public static final int TYPE_APP_SETTINGS = 0x02;//app设置页面
    public static final int TYPE_WIRELESS_SETTINGS = 0x03;//无线设置效果

    /**
     * 显示提示对话款
     *
     * @param type 提示类型
     */
    public void showSettingsDialog(String title, String message, final int type) {
        // The dialog is built anew on each call and cannot be closed by touching outside it.
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context)
                .setTitle(title)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(message)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(Boolean.TRUE)
                .setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel)
                .setCanceledOnTouchOutside(false)
                .build();

        dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int whichBtn, int id, Dialog dialog) {
                // Confirm shows a progress message and then opens the settings page chosen by
                // type; a type outside the three constants opens nothing.
                if (id == Dialog.BUTTON_POSITIVE) {
                    showDialogMessage(getString(R.string.common_progress_title));

                    if (type == TYPE_SYSTEM_SETTINGS) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    } else if (type == TYPE_APP_SETTINGS) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        context.startActivity(intent);
                    } else if (type == TYPE_WIRELESS_SETTINGS) {
                        // Above API 10 the general settings page is opened instead of the wireless
                        // settings page.
                        if (Build.VERSION.SDK_INT > 10) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } else {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                } else if (id == Dialog.BUTTON_NEGATIVE) {
                    // Cancel skips the settings and fetches the store details from the store
                    // coordinates, without a progress dialog.
                    ApiClient.getInstance().getStoreDetail(String.valueOf(shopLongitude), String.valueOf(shopLatitude), shopName, shopAddress);
                }
            }
        });
        dialog.show();
    }
}
