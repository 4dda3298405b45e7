/*
 * Collects a new delivery address and sends it through AddressApi.addAddress. All values build up
 * in one AddAddressRequest, which is created lazily by whichever step needs it first. A city comes
 * from CityPickerDialog, fed by a city list that is fetched in onCreate or on demand. The building
 * comes from AffoSelectLocationActivity, whose coordinates are reverse-geocoded. The resulting
 * province, city and district names are then sent to getPositionAddress to get their ids. Each
 * server reply comes back as an EventBus event, received only while the page is resumed. The save
 * reply ends the page with RESULT_OK, which the address list page takes as a cue to reload.
 */
package com.lordadex.android.afudaojia.addr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog.CommonDialogBuilder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog.DialogButtonListener;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.dialog.CityPickerDialog;
import com.lordadex.android.afudaojia.addr.dialog.CityPickerDialog.CityPickerCallback;
import com.lordadex.android.afudaojia.addr.dialog.CityPickerDialog.CityPickerDialogBuilder;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressResult;
import com.lordadex.android.afudaojia.bean.AffoBeanCityList;
import com.lordadex.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.lordadex.android.afudaojia.bean.request.AddAddressRequest;
import com.lordadex.android.template.bean.BeanPosotionAddr;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import de.greenrobot.event.EventBus;

import api.AddressApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增地址页面
 */

public class AffoAddressAddActivity extends ApActivity implements View.OnClickListener, DialogButtonListener, LocationHelper.GeocoderListener {
    /**
     * Request code for the location search page, whose result carries the chosen building and its
     * coordinates.
     */
    private static final int REQUEST_CODE_SELECT_LOCATION = 100;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText doorplateInput;
    private TextView cityText;
    private TextView buildText;

    private CommonDialog backConfirmDialog;
    private CityPickerDialog cityPicker;

    /**
     * Cached city list from the last successful reply with data; null until one arrives. An empty
     * reply never replaces it.
     */
    private AffoBeanCityList cityList;

    /**
     * Built up across steps: city from the picker, community and coordinates from the location
     * page, ids from getPositionAddress, and text fields at submit. Every path that writes to it
     * creates it first if it is null.
     */
    private AddAddressRequest request;
    private LocationHelper locationHelper;

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The window token comes from the phone field, but it identifies the whole window, so the
        // keyboard hides whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.cityLL).setOnClickListener(this);
        findViewById(R.id.buildLL).setOnClickListener(this);
        findViewById(R.id.saveTV).setOnClickListener(this);

        // The helper comes from getInstance, and this page becomes its geocoder listener, so
        // reverse-geocode results arrive in onReverseGeocodeResult.
        locationHelper = LocationHelper.getInstance(this);
        locationHelper.setGeocoderListener(this);
    }

    /**
     * 检查是否填写数据
     */
    private boolean hasUnsavedInput() {
        // Input counts as unsaved when a city or building has been chosen, or any text field is
        // non-empty. For example, a typed phone number alone is enough to trigger the confirm
        // dialog.
        if (request != null && (!TextUtils.isEmpty(request.residenceCommunity) || !TextUtils.isEmpty(request.receiverCity))) {
            return true;
        }
        String receiver = nameInput.getText().toString();
        String houseNumber = doorplateInput.getText().toString();
        String phone = phoneInput.getText().toString();

        if (TextUtils.isEmpty(receiver) && TextUtils.isEmpty(houseNumber) && TextUtils.isEmpty(phone)) {
            return false;
        }
        return true;
    }

    /**
     * 提交收货地址
     */
    private void submitAddress() {
        if (request == null) {
            request = new AddAddressRequest();
        }

        request.receiver = nameInput.getText().toString();
        request.houseNumber = doorplateInput.getText().toString();
        request.receiverPhone = phoneInput.getText().toString();
        request.uin = AppInfoUtil.getUin();
        // Built before the checks below. A request goes out only once the community and the house
        // number are both non-empty.
        request.receiverAddress = request.residenceCommunity + request.houseNumber;

        // 检测数据填写是否正确
        if (TextUtils.isEmpty(request.receiver)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.affo_input_address_name_err_hint));
            return;
        } else if (!ProductUrlParser.isValidName(request.receiver)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.address_judge_name));
            return;
        } else if (TextUtils.isEmpty(request.receiverPhone)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.address_judge_phone));
            return;
        } else if (request.receiverPhone.length() != 11) {
            ToastUtils.show(context, getString(R.string.affo_input_address_phone_err_hint));
            return;
        }
        boolean b = true;
        // The length check has already passed, so this only catches wrong characters. For example,
        // "1380013800a" has 11 characters but fails here on the last one.
        for (int i = 0; i < request.receiverPhone.length(); i++) {
            if (!Character.isDigit(request.receiverPhone.charAt(i))) {
                b = false;
                break;
            }
        }
        if (!b) {
            ToastUtils.show(context, getString(R.string.affo_input_address_phone_err_hint));
            return;
        } else if (TextUtils.isEmpty(request.receiverCity)) {
            ToastUtils.show(context, getString(R.string.affo_add_address_city_hint));
            return;
        } else if (TextUtils.isEmpty(request.residenceCommunity)) {
            ToastUtils.show(context, getString(R.string.affo_add_address_build_hint));
            return;
        } else if (TextUtils.isEmpty(request.houseNumber)) {
            ToastUtils.show(context, getString(R.string.affo_add_address_doorplate_hint));
            return;
        }

        // 添加地址
        show();
        // The tag "addAddress" lets onEvent(AffoBeanAddressResult) ignore results posted for other
        // requests.
        LogUtil.debug("---------------------->>>" + request.toJson());
        AddressApi.getInstance().addAddress(request.toJson(), "addAddress");
    }

    /**
     * 确认退出页面
     */
    private void confirmExit() {
        // Built once and reused. Its button clicks come back to onButtonClick.
        if (backConfirmDialog == null) {
            backConfirmDialog = new CommonDialogBuilder()
                    .setContext(this)
                    .setMessage(R.string.address_no_save_back_hint)
                    .setPositiveButton(R.string.text_yes)
                    .setNegativeButton(R.string.text_no)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
            backConfirmDialog.setDialogButtonListener(this);
        }
        backConfirmDialog.show();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        nameInput = (EditText) findViewById(R.id.inputNameET);
        phoneInput = (EditText) findViewById(R.id.inputPhoneET);
        doorplateInput = (EditText) findViewById(R.id.inputDoorplateET);

        cityText = (TextView) findViewById(R.id.cityTV);
        buildText = (TextView) findViewById(R.id.buildTV);

        // 初始化城市选择
        CityPickerCallback callback = new CityPickerCallback() {
            @Override
            public void onCitySelected(int position) {
                AffoBeanCityList.DataBean bean = cityList.data.get(position);
                if (request == null) {
                    request = new AddAddressRequest();
                }

                cityText.setText(bean.cityName);
                cityText.setText(bean.cityName);

                if (!bean.cityName.equals(request.receiverCity)) {
                    buildText.setText(R.string.affo_address_build);
                    request.receiverCity = bean.cityName;
                    request.residenceCommunity = null;
                }
            }
        };
        cityPicker = new CityPickerDialogBuilder()
                .setContext(this)
                .setCallback(callback)
                .build();
    }

    @Override
    public void onButtonClick(int requestCode, int which, Dialog dialog) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Calls the parent directly. This class's onBackPressed would see the same unsaved
            // input and open the dialog again.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_SELECT_LOCATION == requestCode) {
            // Fills city, community and coordinates from the pick, then starts reverse geocoding.
            // The ids are filled in later by onEvent(BeanPosotionAddr).
            AffoBeanSelectLocationItem item = data.getParcelableExtra("RESULT_ADDRESS");

            if (null == request) {
                request = new AddAddressRequest();
            }
            request.receiverCity = item.city;
            request.residenceCommunity = item.name;
            request.latitude = item.latitude;
            request.longitude = item.longitude;

            // 逆地址解析获取省市区
            locationHelper.reverseGeocode(request.latitude, request.longitude);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open city picker, then asks to confirm if anything was entered, and
        // only otherwise leaves.
        if (cityPicker.isShowing()) {
            cityPicker.dismiss();
        } else if (hasUnsavedInput()) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.cityLL:
                // 隐藏键盘
                hideKeyboard();

                // With no cached cities, it fetches with true. The reply event then opens the
                // picker itself and shows a toast on failure.
                if (cityList == null || cityList.data.isEmpty()) {
                    show();
                    AddressApi.getInstance().getCityList(true);
                } else {
                    // The current city text is handed to the picker along with the data.
                    cityPicker.setData(cityList.data, cityText.getText().toString());
                    cityPicker.show();
                }
                break;
            case R.id.buildLL:
                // 跳转到选择定位搜索地址页面
                Intent intent = new Intent(this, AffoSelectLocationActivity.class);

                // The current city is passed only when one has already been chosen.
                if (null != request && !TextUtils.isEmpty(request.receiverCity)) {
                    intent.putExtra("EXTRA_CITY", request.receiverCity);
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
                break;
            case R.id.saveTV:
                submitAddress();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_address_add_activity);
        initView();
        bindListeners();

        // Prefetches silently. The false flag comes back as the event's extra, so a reply only
        // fills the cache and never opens the picker or shows an error toast.
        AddressApi.getInstance().getCityList(false);
    }

    /**
     * 城市基本订阅事件
     */
    public void onEvent(AffoBeanCityList cityList) {
        // extra carries the flag given to getCityList: true means the user tapped the city row and
        // is waiting.
        dismissDialog();
        if (cityList.isSuccessCode()) {
            if (cityList.data.isEmpty()) {
                return;
            }
            this.cityList = cityList;

            if ((Boolean) cityList.extra) {
                cityPicker.setData(this.cityList.data, cityText.getText().toString());
                cityPicker.show();
            }
        } else {
            if ((Boolean) cityList.extra) {
                ToastUtils.show(this, getString(cityList.isErrorCode() ? R.string.text_network_error : R.string.affo_get_city_err_hint));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onReverseGeocodeResult(int code, Geo2AddressResultObject location, String message) {
        // Results that are not OK, or that lack address components, are dropped without a toast,
        // leaving the request without ids.
        if (location != null && location.isStatusOk() && location.result != null) {
            if (location.result.address_component == null) {
                return;
            }

            show();

            // The names from reverse geocoding are sent to the server to be turned into province,
            // city and district ids.
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("provinceName", location.result.address_component.province);
            paramsMap.put("cityName", location.result.address_component.city);
            paramsMap.put("districtName", location.result.address_component.district);

            // 获取ids
            AddressApi.getInstance().getPositionAddress(paramsMap);
        }
    }

    /**
     * 获取当前定位地址的三级id
     */
    public void onEvent(BeanPosotionAddr addr) {
        dismissDialog();
        if (addr.isSuccessCode()) {

            // Overwrites receiverCity with the server's name and sets all three ids plus the zip
            // code. request already exists, because onActivityResult created it before geocoding
            // started.
            request.cityId = addr.data.defaultCityId.addressId;
            request.receiverCity = addr.data.defaultCityId.addressName;

            request.provinceId = addr.data.defaultProvince.addressId;
            request.receiverProvince = addr.data.defaultProvince.addressName;

            request.districtId = addr.data.defaultDistrictId.addressId;
            request.receiverDistrict = addr.data.defaultDistrictId.addressName;
            request.receiverZip = addr.data.defaultDistrictId.zipCode;

            cityText.setText(request.receiverCity);
            buildText.setText(request.residenceCommunity);
        } else {
            ToastUtils.show(AffoAddressAddActivity.this, addr.isErrorCode() ? getString(R.string.text_network_error) : addr.desc);
        }
    }

    /**
     * 新增收货地址结果订阅事件
     */
    public void onEvent(AffoBeanAddressResult addr) {
        dismissDialog();
        // Reacts only to results tagged "addAddress". On success it shows a toast and finishes
        // with RESULT_OK; on failure it shows the server's desc unless the failure was a network
        // error.
        if (addr != null && addr.isEquals("addAddress")) {
            if (addr.isSuccessCode()) {
                ToastUtils.show(AffoAddressAddActivity.this, getString(R.string.address_add_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.show(AffoAddressAddActivity.this, addr.isErrorCode() ? getString(R.string.text_network_error) : addr.desc);
            }
        }
    }
}
