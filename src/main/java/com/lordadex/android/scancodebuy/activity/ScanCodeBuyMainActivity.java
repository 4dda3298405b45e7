/*
 * Home screen of scan-to-buy, which settles which store the user shops in and gates the scanner
 * and cart on having one. The store comes from intent extras, from a location fix sent to
 * locateStore, or from a ScanCodeBuyStore event for a manual choice. Each source sets storeCode
 * and storeName, and the extras, a successful lookup and a manual pick also save them in
 * LocalStoreUtils. Location is requested only when no store code is known. LocationHelper
 * callbacks either query nearby stores or post a BaseResponse status tagged with this class, which
 * the main-thread handler turns into position text or a toast. located and resumedOnce decide
 * whether onResume starts locating again.
 */
package com.lordadex.android.scancodebuy.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.JsonUtils;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.api.bean.BeanLocateStore;
import com.lordadex.android.scancodebuy.api.bean.DataLocateStore;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyStore;
import com.lordadex.android.scancodebuy.api.param.ParamLocateStore;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.map.geolocation.TencentLocation;

import api.ScanCodeBuyApi;

/*
 * 扫码购主页
 */
public class ScanCodeBuyMainActivity extends ApActivity implements View.OnClickListener, LocationHelper.LocationListener {
    /**
     * Extra keys shared with the cart screen, which reads the same two keys.
     */
    public static final String STORE_CODE_EXTRA = "EXTRA_STORE_CODE";
    public static final String STORE_NAME_EXTRA = "EXTRA_STORE_NAME";
    /**
     * Request code passed with the store selector intent.
     */
    public static final int REQUEST_STORE_SELECT = 0x111;
    /**
     * Negative status codes sent through postStatus and mapped to messages in
     * onEventMainThread(BaseResponse).
     */
    public static final int ERROR_LOCATION_FAILED = -10;
    public static final int ERROR_LOCATION_UNAVAILABLE = -11;
    public static final int ERROR_NETWORK = -12;
    private String cityId;
    private String storeCode;
    private String storeName;
    private TextView positionText;
    private boolean autoLocate = true;
    /**
     * Becomes true once a fix arrives while the network is up; it stops the location-service
     * dialog and stops onResume from starting location again.
     */
    private boolean located = false;    //已定位
    private boolean locationDialogEnabled = true;
    /**
     * The first onResume only sets this, because onCreate has already started the permission
     * request; later resumes with no store and no fix start location again.
     */
    private boolean resumedOnce;
    private LocationHelper locationManager;
    private CommonDialog locationDialog;

    /**
     * Each extra found is both kept in a field and saved in LocalStoreUtils.
     */
    private void readIntentExtras(Intent intent) {
        if (intent.hasExtra(STORE_CODE_EXTRA)) {
            storeCode = intent.getStringExtra(STORE_CODE_EXTRA);
            LocalStoreUtils.setStoreCode(storeCode);
        }

        if (intent.hasExtra(STORE_NAME_EXTRA)) {
            storeName = intent.getStringExtra(STORE_NAME_EXTRA);
            LocalStoreUtils.setStoreName(storeName);
        }
    }

    private void showLocationError() {
        positionText.setText(context.getString(R.string.store_location_error));
    }

    private void showNetworkError() {
        positionText.setText(context.getString(R.string.affo_home_location_error));
        ToastUtils.showToast(context, context.getString(R.string.text_network_error));
    }

    private void requestLocation() {
        // The listener is added even when a store is already known, so the helper exists for
        // onPause and onDestroy.
        locationManager = LocationHelper.getInstance(this);
        locationManager.addListener(this);
        if (!TextUtils.isEmpty(storeCode)) {
            positionText.setText(TextUtils.isEmpty(storeName) ? context.getString(R.string.store_selection_title) : storeName);
            return;
        }

        // The permission explanation stays up until the result callback dismisses it; location
        // starts only if permission is granted.
        showPermissionDesc(getString(R.string.permission_desc_location));
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(this::onLocationPermissionResult);
    }

    private void onLocationPermissionResult(Boolean suc) throws Exception {
        dismissPermissionDesc();
        if (suc) {
            startLocation();
        }
    }

    private void onCameraPermissionResult(Boolean suc) throws Exception {
        dismissPermissionDesc();
        if (suc) {
            LoginNavigator.openScanner(this, storeCode);
        }
    }

    private void queryNearbyStores(double longitude, double latitude) {
        // Coordinates are saved as strings in LocalStoreUtils after the request is sent, whatever
        // the reply turns out to be.
        ParamLocateStore api = new ParamLocateStore("ToHome", longitude, latitude, 1);
        ScanCodeBuyApi.getInstance().locateStore(api, ScanCodeBuyMainActivity.class);
        if (LogUtil.enabled) {
            LogUtil.d("ScanCodeBuyMainActivity", JsonUtils.toJson(api));
        }
        LocalStoreUtils.setLongitude(String.valueOf(longitude));
        LocalStoreUtils.setLatitude(String.valueOf(latitude));
    }

    private void postStatus(int status) {
        // The status goes through the event bus with this class as extra, matching the isEquals
        // check in the handler, so other BaseResponse posts are ignored.
        BaseResponse location = new BaseResponse();
        location.code = status;
        location.extra = ScanCodeBuyMainActivity.class;
        EventBusUtils.post(location);
    }

    private void openStoreSelector() {
        Intent intent = new Intent(this, ScanCodeBuyStoreSelectorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_STORE_SELECT);
    }

    private void showLocationServiceDialog() {
        // Built once and shown only when not already showing; it cannot be dismissed by back, and
        // a type -1 click opens the system settings.
        if (locationDialog == null) {
            locationDialog = new CommonDialog.CommonDialogBuilder()
                    .context(context)
                    .title(context.getString(R.string.app_tip))
                    .titleGravity(Gravity.CENTER)
                    .message(context.getString(R.string.affo_home_open_location_service))
                    .messageGravity(Gravity.CENTER)
                    .negativeText(R.string.text_cancel_tem)
                    .positiveText(R.string.text_confirm)
                    .autoDismiss(true)
                    .cancelable(false)
                    .build();
            locationDialog.setButtonListener(new CommonDialog.DialogButtonListener() {

                        @Override
                        public void onButtonClick(int location, int type, Dialog dialog) {
                            if (type == -1) {
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }
                    });
        }
        if (locationDialog != null && !locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    private void startLocation() {
        // Relies on requestLocation having set locationManager; onResume calls this only after
        // resumedOnce, which is after onCreate.
        locationManager.startLocation();
        positionText.setText(context.getString(R.string.affo_home_is_located));
        if (LogUtil.enabled) {
            LogUtil.i("ScanCodeBuyMainActivity", "startLocation");
        }
    }

    private void initView() {
        findViewAndBindClick(R.id.backIV, this);
        findViewAndBindClick(R.id.barCodeTV, this);
        findViewAndBindClick(R.id.cartTV, this);
        findViewAndBindClick(R.id.scanLL, this);
        positionText = (TextView) findView(R.id.positionTV);
        positionText.setOnClickListener(this);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // Status 1 posts a network error only when offline, status 5 always posts unavailable, and
        // status 2 picks unavailable when offline and failed otherwise.
        switch (status) {
            case 1:
                if (!AppInfoUtils.isNetworkConnected(context)) {
                    //请检查手机网络
                    postStatus(ERROR_NETWORK);
                }
                break;
            case 5:
                //定位失败，请你检查你的网络或GPS
                postStatus(ERROR_LOCATION_UNAVAILABLE);
                // The settings dialog appears only before the first fix, while enabled, and when
                // location permission is missing.
                if (!located && locationDialogEnabled && !AppInfoUtils.hasLocationPermission(context)) {
                    showLocationServiceDialog();
                }
                break;
            case 2:
                //定位失败，请你检查你的网络或GPS
                if (!AppInfoUtils.isNetworkConnected(context)) {
                    postStatus(ERROR_LOCATION_UNAVAILABLE);
                } else {
                    postStatus(ERROR_LOCATION_FAILED);
                }
                if (!located && locationDialogEnabled && !AppInfoUtils.hasLocationPermission(context)) {
                    showLocationServiceDialog();
                }
                break;
        }

        if (LogUtil.enabled) {
            LogUtil.i("ScanCodeBuyMainActivity", "name: " + name + ", status: " + status + " , desc: " + desc + ", location-permission: " + AppInfoUtils.hasLocationPermission(context));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.positionTV:
                openStoreSelector();
                break;
            case R.id.backIV:
                finish();
                break;
            case R.id.barCodeTV:
                //扫码购订单列表
                intent = new Intent(this, ScanCodeOrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.scanLL:
                //扫码购入口
                if (TextUtils.isEmpty(storeCode)) {
                    ToastUtils.showToast(this, "亲，请先选择一个扫码购门店");
                    return;
                }
                showPermissionDesc(getString(R.string.permission_desc_camera));
                new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(this::onCameraPermissionResult);
                break;
            case R.id.cartTV:
                // The cart needs a store code; the name is passed along for its title.
                if (TextUtils.isEmpty(storeCode)) {
                    ToastUtils.showToast(this, "亲，请先选择一个扫码购门店");
                    return;
                }
                LoginNavigator.openCart(this, storeCode, storeName);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_bar_code_buy_main);
        EventBusUtils.register(this);
        readIntentExtras(getIntent());
        initView();
        requestLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Null when onCreate did not reach requestLocation.
            locationManager.destroy();
        }
        EventBusUtils.unregister(this);
    }

    public void onEvent(BeanLocateStore data) {
        if (!data.isEquals(ScanCodeBuyMainActivity.class)) {
            return;
        }
        final boolean failed = !data.isSuccessCode();
        // A failed lookup or empty result clears the chosen store so the scanner and cart buttons
        // refuse to open; a toast appears only on failure with a message, and LocalStoreUtils is
        // left unchanged.
        if (failed || data.data == null) {
            positionText.setText(context.getString(R.string.store_selection_title));
            storeCode = null;
            storeName = null;
            if (failed && !TextUtils.isEmpty(data.desc)) {
                ToastUtils.showToast(context, data.desc);
            }
            return;
        }
        positionText.setText(TextUtils.isEmpty(data.data.storeName) ? context.getString(R.string.store_selection_title) : data.data.storeName);
        // On success the store and city are kept and the store is saved for other screens.
        storeCode = data.data.storeCode;
        storeName = data.data.storeName;
        cityId = data.data.cityId;
        LocalStoreUtils.setStoreCode(data.data.storeCode);
        LocalStoreUtils.setStoreName(data.data.storeName);
    }

    public void onEventMainThread(BaseResponse response) {
        if (!response.isEquals(ScanCodeBuyMainActivity.class)) {
            return;
        }

        // Both location error codes show the same text; the network code also shows a toast.
        switch (response.code) {
            case ERROR_LOCATION_FAILED:
            case ERROR_LOCATION_UNAVAILABLE:
                showLocationError();
                break;
            case ERROR_NETWORK:
                showNetworkError();
                break;
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        switch (error) {
            // Code 0 is a fix; it queries stores only when the network is up, otherwise it posts a
            // network error and located stays false.
            case 0:
                /* 获得定位结果 */
                if (LogUtil.enabled) {
                    LogUtil.i("ScanCodeBuyMainActivity", "tencentLocation:" + JsonUtils.toJson(tencentLocation));
                }
                if (AppInfoUtils.isNetworkConnected(context)) {
                    located = true;
                    queryNearbyStores(tencentLocation.getLongitude(), tencentLocation.getLatitude());
                    if (LogUtil.enabled) {
                        LogUtil.i("ScanCodeBuyMainActivity", "error: " + error + ", msg: " + reason + "network: " + true);
                    }
                } else {
                    postStatus(ERROR_NETWORK);
                    if (LogUtil.enabled) {
                        LogUtil.i("ScanCodeBuyMainActivity", "error: " + error + ", msg: " + reason + "network: " + false);
                    }
                }
                break;
            case 1:
            case 2:
            case 4:
            case 404:
                //定位错误
                postStatus(ERROR_LOCATION_FAILED);
                break;
        }
        // Stopped after every callback, so each startLocation yields at most one store lookup.
        locationManager.stopLocation();

        if (LogUtil.enabled) {
            LogUtil.i("ScanCodeBuyMainActivity", "error: " + error + ", msg: " + reason);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            // Location stops while paused; onResume restarts it only if there is still no store
            // and no fix.
            locationManager.stopLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A known store, from extras, lookup or manual pick, means no relocation.
        if (!TextUtils.isEmpty(storeCode)) {
            return;
        }

        if (!located) {
            if (resumedOnce) {
                startLocation();
            }
            resumedOnce = true;
        }
    }

    @Keep
    @UiThread
    public void onEventMainThread(ScanCodeBuyStore store) {
        // A manual pick overrides any located store and is saved; located is left as it was.
        if (store == null) {
            return;
        }
        //手动选择门店
        positionText.setText(TextUtils.isEmpty(store.storeName) ? context.getString(R.string.store_selection_title) : store.storeName);
        storeCode = store.storeCode;
        storeName = store.storeName;
        cityId = store.cityId;
        LocalStoreUtils.setStoreCode(store.storeCode);
        LocalStoreUtils.setStoreName(store.storeName);
    }
}
