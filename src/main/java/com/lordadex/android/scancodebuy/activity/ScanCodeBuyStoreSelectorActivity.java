/*
 * Shows the user's located place, a list of cities built from the address list, and an embedded
 * store list fragment for the checked city. Location is started on create, and the address list is
 * requested at once with no city. A successful fix becomes currentCity, with coordinates cut to
 * six decimals and saved, and that requests the address list again. Location failures and status
 * errors post a BaseResponse back to this activity, which shows the message and resets the city to
 * null. Each address response rebuilds the city rows, checks the saved city or the first one, and
 * has the fragment load that city's stores. Searching opens the search screen with request 0x100,
 * and a pick there closes this screen as well.
 */
package com.lordadex.android.scancodebuy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.JsonUtils;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.adapter.CityAdapter;
import com.lordadex.android.scancodebuy.api.bean.BeanAddressList;
import com.lordadex.android.scancodebuy.api.inner.CityEntity;
import com.lordadex.android.scancodebuy.fragment.ScanCodeBuyStoreListFragment;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;

import de.greenrobot.event.EventBus;

import api.ScanCodeBuyApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ScanCodeBuyStoreSelectorActivity extends ApActivity implements View.OnClickListener, ScanCodeBuyStoreListFragment.StoreListCallback, LocationHelper.LocationListener {
    private TextView tvLocationText;
    private View btnRelocate;
    private RecyclerView rvCities;
    private View rlNoDataBg;
    private View networkErrorLL;
    /**
     * Found in the layout. This activity tells it which city to load, and it calls back through
     * onStoresRequested.
     */
    private ScanCodeBuyStoreListFragment storeListFragment;
    private CityAdapter cityAdapter;
    private LocationHelper locationManager;
    /**
     * City from the last successful fix. It is null before a fix and after a location error, and
     * while null, onResume and retry relocate instead of reusing it.
     */
    private CityEntity currentCity;
    /**
     * Whether location errors may open the settings dialog. It stays true until the dialog's
     * negative button turns it off.
     */
    private boolean promptSettings = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode_buy_store_selector);
        initView();
        initAdapter();
        // The fragment is looked up after setContentView and given its callback before any address
        // response can bind to it.
        storeListFragment = (ScanCodeBuyStoreListFragment)getSupportFragmentManager().findFragmentById(R.id.storeLF);
        storeListFragment.setCallback(this);

        EventBusUtils.register(this);
        // Location starts first and the address list is then requested with no city, so cities can
        // load before a fix arrives.
        startLocating();
        setCurrentCity(null);
    }

    /**
     * 门店检索
     */
    @Override
    public void onStoresRequested(int mode) {
        // 模式为 0 时重新定位
        if (mode == 0) {
            startLocating();
        }
    }

    /**
     * Gets the shared LocationHelper, adds this activity as listener for onLocationChanged and
     * onStatusUpdate, then starts a request.
     */
    private void startLocating() {
        locationManager = LocationHelper.getInstance(this);
        locationManager.addListener(this);
        startLocation();
    }

    private void initAdapter() {
        cityAdapter = new CityAdapter(getApplicationContext());
        rvCities.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvCities.setHasFixedSize(true);
        rvCities.setItemAnimator(new DefaultItemAnimator());
        rvCities.setAdapter(cityAdapter);

        cityAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityEntity cityEntity, int position) {
                onCityChecked(cityEntity, position);
            }
        });
    }

    /**
     * 发送错误信息
     */
    private void postErrorEvent(String desc) {
        // Builds an error response with code -1 and this class as extra and posts it on the
        // default EventBus. onEventMainThread(BaseResponse) below then shows desc as the location
        // text.
        BaseResponse resp = new BaseResponse();
        resp.code = -1;
        resp.desc = desc;
        resp.extra = ScanCodeBuyStoreSelectorActivity.class;
        EventBus.getDefault().post(resp);
    }

    private void showSettingsDialog() {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context)
                .setTitle(context.getString(R.string.app_tip))
                .setTitleGravity(Gravity.CENTER)
                .setMessage(context.getString(R.string.affo_home_open_location_service))
                .setMessageGravity(Gravity.CENTER)
                .setNegativeButton(R.string.text_cancel_tem)
                .setPositiveButton(R.string.text_confirm)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .build();

        dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int buttonType, int which, Dialog dialog) {
                // Button -1 opens system settings and keeps prompting on. Button -2 turns
                // prompting off for the life of this activity.
                if (which == -1) {
                    promptSettings = true;
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else if (which == -2) {
                    promptSettings = false;
                }
            }
        });
        dialog.show();
    }

    /**
     * Location restarts only when the helper exists, but the error panel is hidden and the header
     * set to the locating text either way.
     */
    private void startLocation() {
        if (locationManager != null) {
            locationManager.startLocation();
        }
        networkErrorLL.setVisibility(View.GONE);
        tvLocationText.setText(R.string.affo_home_is_located);
        if (LogUtil.DEBUG) {
            LogUtil.d("ScanCodeBuyStoreSelectorActivity", "startLocation");
        }
    }

    private void stopLocation() {
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    /**
     * 切换网络异常/无网络提示面板
     */
    private void setNetworkErrorVisible(boolean visible) {
        // The no-data background and the error panel are shown or hidden together.
        if (visible) {
            rlNoDataBg.setVisibility(View.VISIBLE);
            networkErrorLL.setVisibility(View.VISIBLE);
        } else {
            rlNoDataBg.setVisibility(View.GONE);
            networkErrorLL.setVisibility(View.GONE);
        }
    }

    /**
     * Every change of current city, including to null, requests the whole address list again, and
     * binding that list loads the stores.
     */
    private void setCurrentCity(CityEntity currentCity) {
        this.currentCity = currentCity;
        requestAddressList();
    }

    private void requestAddressList() {
        // Requested with a null parameter and tagged with this class for the BeanAddressList
        // handler.
        ScanCodeBuyApi.getInstance().getAddressList(null, ScanCodeBuyStoreSelectorActivity.class);
    }

    private void bindAddressList(CityEntity city, List<BeanAddressList.AddressInfo> cityEntitiesResp) {
        // Old stores are cleared first, so a failed or empty response leaves none from an earlier
        // city.
        storeListFragment.clearStores();

        List<CityEntity> cityEntities = new ArrayList<>();

        // 从本地缓存获取选择门店,若没有，选用第一个地址。
        int selectIdx = 0;
        // With no saved city code the first address is chosen. Otherwise the address whose id
        // string equals the saved code is chosen, and selectIdx stays 0 when none matches. For
        // example, saved code 12 and ids 5, 12, 30 give selectIdx 1.
        String saveStoreAddressId = LocalStoreUtils.getSavedCityCode();
        // A null or empty response leaves cityEntities empty, so the adapter gets no rows and no
        // store load starts.
        if (cityEntitiesResp == null || cityEntitiesResp.isEmpty()) {
        } else if (TextUtils.isEmpty(saveStoreAddressId)) {
            int index = 0;
            for (BeanAddressList.AddressInfo resp : cityEntitiesResp) {
                CityEntity cityEntity = new CityEntity();
                if (index == 0) {
                    // Only the chosen entity receives the located coordinates, and only when a
                    // located city exists.
                    if (city != null) {
                        cityEntity.setLocalEwNs(city.localEw, city.localNs);
                    }
                    cityEntity.checked = true;
                } else {
                    cityEntity.checked = false;
                }
                cityEntity.cityName = resp.addressName;
                // A null addressId becomes an empty city code.
                cityEntity.cityCode = (resp.addressId != null) ? String.valueOf(resp.addressId) : "";
                cityEntity.checked = false;
                cityEntities.add(cityEntity);
                index++;
            }
        } else {
            // 找到已保存的门店地址。
            int index = 0;
            for (BeanAddressList.AddressInfo resp : cityEntitiesResp) {
                CityEntity cityEntity = new CityEntity();
                if (saveStoreAddressId.equals(String.valueOf(resp.addressId))) {
                    if (city != null) {
                        cityEntity.setLocalEwNs(city.localEw, city.localNs);
                    }
                    cityEntity.checked = true;
                    selectIdx = index;
                } else {
                    cityEntity.checked = false;
                }
                cityEntity.cityName = resp.addressName;
                cityEntity.cityCode = (resp.addressId != null) ? String.valueOf(resp.addressId) : "";
                cityEntity.checked = false;
                cityEntities.add(cityEntity);
                index++;
            }
        }
        cityAdapter.setData(cityEntities);
        if (!cityEntities.isEmpty()) {
            // The checked row comes from selectIdx, and the same entity is passed to the fragment
            // to load its stores.
            cityAdapter.setChecked(selectIdx);
            storeListFragment.loadCityStores(cityEntities.get(selectIdx));
        }
    }

    /**
     * A tapped city becomes the checked row and its stores load. currentCity is left unchanged.
     */
    private void onCityChecked(CityEntity cityEntity, int position) {
        cityAdapter.setChecked(position);
        storeListFragment.loadCityStores(cityEntity);
    }

    private void initView() {
        findView(R.id.backBtn).setOnClickListener(this);
        findView(R.id.searchIV).setOnClickListener(this);
        tvLocationText = (TextView) findView(R.id.locationTV);
        btnRelocate = findView(R.id.locateBT);
        findView(R.id.locateBT).setOnClickListener(this);
        rlNoDataBg = findView(R.id.noDataRL);
        networkErrorLL = findView(R.id.networkErrorLL);
        rlNoDataBg.setVisibility(View.GONE);
        findView(R.id.tryRefreshTV).setOnClickListener(this);

        rvCities = (RecyclerView) findView(R.id.navMenuList);
    }

    @Override
    public void onStatusUpdate(String name, int error, String desc) {
        switch (error) {
            case 2:
                postErrorEvent(context.getString(R.string.oy_location_permission_closed));
                if (promptSettings && !AppInfoUtils.isLocationEnabled(context)) { // 定位关掉了
                    showSettingsDialog();
                }
                break;
            case 5:
                postErrorEvent(context.getString(R.string.oy_location_permission_closed));
                if (promptSettings && !AppInfoUtils.isLocationEnabled(context)) { // 定位关掉了
                    showSettingsDialog();
                }
                break;
            default:
                break;
        }

        if (LogUtil.DEBUG) {
            LogUtil.i("ScanCodeBuyStoreSelectorActivity", "name: " + name + ", status: " + error + " , desc: " + desc);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 0x100 is the search screen. Its selectStore sets RESULT_OK after posting the chosen
            // store, so this selector closes too, while backing out of search leaves it open.
            case 0x100:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:// 返回
                finish();
                break;
            case R.id.searchIV:
                Intent intent = new Intent(this, ScanCodeBuyStoreSearchActivity.class);
                // CLEAR_TOP means an existing search activity in this task is reused after the
                // activities above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 0x100);
                break;
            case R.id.locateBT:
                startLocation();
                break;
            case R.id.tryRefreshTV:
                // Retry hides the error panel. It relocates when no city is known yet, and
                // otherwise requests the address list again for the current city.
                setNetworkErrorVisible(false);
                if (currentCity == null) {
                    startLocation();
                } else {
                    setCurrentCity(currentCity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location helper and removes the bus registration made in onCreate.
        if (locationManager != null) {
            locationManager.destroy();
        }
        EventBusUtils.unregister(this);
    }

    @UiThread
    public void onEventMainThread(BeanAddressList resp) {
        if (!resp.isEquals(ScanCodeBuyStoreSelectorActivity.class)) return;
        dismissDialog();
        // On failure the city rows are rebuilt from nothing, which also clears the stores, and the
        // error panel and a toast are shown. On success the panel is hidden and the list is bound
        // with the located city.
        if (!resp.isSuccessCode()) {
            bindAddressList(currentCity, null);
            setNetworkErrorVisible(true);
            showToast(resp.desc, R.string.network_error);
            return;
        }
        setNetworkErrorVisible(false);
        bindAddressList(currentCity, resp.data);
    }

    public void onEventMainThread(BaseResponse resp) {
        // Events from postErrorEvent end here. Their message replaces the location text, relocate
        // is offered, and the city resets to null, which reloads the address list.
        if (!resp.isEquals(ScanCodeBuyStoreSelectorActivity.class)) return;
        if (resp.isErrorCode()) {
            showLocationText(resp.desc);
        }
    }

    /**
     * 定位回调
     *
     * @param location 定位结果
     * @param error    错误码
     * @param reason   错误描述
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        switch (error) {
            case 0:
                String strName = pickLocationName(location);
                // A fix counts only with a non-empty place name and a network connection.
                // Otherwise it is reported as a location error.
                if (!TextUtils.isEmpty(strName) && AppInfoUtils.isNetworkConnected(context)) {
                    tvLocationText.setText(strName);
                    btnRelocate.setVisibility(View.VISIBLE);

                    CityEntity city = new CityEntity();
                    city.cityName = location.getCity();
                    // Coordinates are cut to six decimals toward zero. For example, longitude
                    // 113.9876549 becomes 113.987654 and -1.2345678 becomes -1.234567.
                    city.localEw = new BigDecimal(location.getLongitude()).setScale(6, RoundingMode.DOWN);
                    city.localNs = new BigDecimal(location.getLatitude()).setScale(6, RoundingMode.DOWN);
                    city.cityCode = location.getCityCode();
                    city.checked = true;
                    // The cut coordinates are saved as strings before the city becomes current and
                    // the address list is requested.
                    LocalStoreUtils.saveLocalEw(String.valueOf(city.localEw));
                    LocalStoreUtils.saveLocalNs(String.valueOf(city.localNs));
                    setCurrentCity(city);
                } else {
                    postErrorEvent(context.getString(R.string.store_location_error));
                }

                if (LogUtil.DEBUG) {
                    LogUtil.i("ScanCodeBuyStoreSelectorActivity", "tencentLocation:" + JsonUtils.toJson(location));
                }
                break;
            // Codes 1, 2, 4 and 404 post the generic location error. Any other nonzero code posts
            // nothing.
            case 1:
            case 2:
            case 4:
            case 404:
                postErrorEvent(context.getString(R.string.store_location_error));
                break;
        }

        // Every callback stops the request, so one startLocation yields one result, and the
        // relocate button starts another.
        stopLocation();
        if (LogUtil.DEBUG) {
            LogUtil.i("ScanCodeBuyStoreSelectorActivity", "error: " + error + ", msg: " + reason);
        }
    }

    /**
     * 获取定位的名称，PoiList 第一个或者 location.getStreet
     */
    private String pickLocationName(TencentLocation location) {
        // Uses the first POI name when the list has entries, otherwise the street.
        List<TencentPoi> poiList = location.getPoiList();
        if (poiList == null || poiList.size() == 0)
            return location.getStreet();
        else
            return poiList.get(0).getName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location runs only while the screen is in the foreground. onResume starts it again if no
        // city has been located yet.
        stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentCity == null) {
            startLocation();
        }
    }

    private void showLocationText(String message) {
        // Dropping the city makes the address list reload without located coordinates.
        tvLocationText.setText(message);
        btnRelocate.setVisibility(View.VISIBLE);
        setCurrentCity(null);
    }
}
