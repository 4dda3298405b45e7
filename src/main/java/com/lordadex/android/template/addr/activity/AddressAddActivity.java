/*
 * Collects a new delivery address: receiver name, phone, an optional ID card number with photos, a
 * province/city/district choice, a street address and a post code. It validates these fields and
 * sends them through AddressApi. Server replies arrive as EventBus events and are handled by the
 * onEvent overloads, but only while the screen is resumed, since registration happens in onResume
 * and is removed in onPause. Region lists load lazily: a tap opens the picker from provinceData or
 * the city and district caches, or sets pendingSelect and requests the list so the matching event
 * opens the picker. After a permission request, a location fix is resolved by the server into
 * region ids that prefill the form, and back navigation asks for confirmation while isedit finds
 * any input.
 */
package com.lordadex.android.template.addr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.template.addr.view.AddrPicker;
import com.lordadex.android.template.bean.BeanAddAddr;
import com.lordadex.android.template.bean.BeanCity;
import com.lordadex.android.template.bean.BeanDistrict;
import com.lordadex.android.template.bean.BeanPosotionAddr;
import com.lordadex.android.template.bean.BeanProvince;
import com.lordadex.android.template.bean.inner.AddrItemInfo;
import com.lordadex.android.template.bean.request.BeanAddAddress;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import analytics.AnalyticsTracker;
import api.AddressApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for every tappable view, its own button listener for the exit
 * dialog, and its own LocationHelper listener.
 */
public class AddressAddActivity extends ApActivity implements View.OnClickListener, CommonDialog.DialogButtonListener,LocationHelper.LocationListener {


    public static final String TAG = "AddressAddActivity";

    private TextView addressView;
    private TextView saveView;
    /**
     * Holds "Y" or "N", kept in step with the checkbox by the listener in initView and copied into
     * the request as isdefault.
     */
    private String isDefault = "N";
    private EditText nameInput;
    private EditText phoneInput;
    private EditText detailsAddressInput;
    private EditText postCodeInput;
    private EditText idCardInput;
    /**
     * The two photo fields are set only from the IDCardActivity result (request code 500) and are
     * sent unchanged with the request.
     */
    private String idcardFrontSide; // 身份证正面
    private String idcardBackSide; // 身份证反面
    /**
     * Overwritten from the ID input by every collectForm call and by a tap on the ID card row, so
     * a value returned by IDCardActivity lasts only until then.
     */
    private String receiverIdcard; // 收货人身份证
    private AddrPicker pickerView;
    private BeanProvince provinceData;
    /**
     * The city cache is keyed by province id and the district cache by city id, both read from the
     * first item's parentAddressId. An entry is stored once and later responses for the same
     * parent do not replace it.
     */
    private HashMap<Long, BeanCity> cityCache = new HashMap<Long, BeanCity>();
    private HashMap<Long, BeanDistrict> districtCache = new HashMap<Long, BeanDistrict>();

    private CheckBox isDefaultCheckBox;
    /**
     * Created on first use by collectForm and then reused. Its receiverZip is set only after
     * submitAddress passes validation, so it keeps the last submitted value.
     */
    private BeanAddAddress addAddressRequest;
    /**
     * A value of 0 means "not chosen": isedit and submitAddress test for it, and picking a higher
     * level resets the lower ids to 0.
     */
    private long provinceId, cityId, districtId;
    private View locationView;
    private View cityLayout;
    private View districtLayout;
    private CommonDialog exitDialog;

    private LocationHelper locationHelper;

    private TextView deleteTV;
    /**
     * Read from the intent in onCreate and may be null when the extra is absent;
     * onEvent(BeanAddAddr) tests it with TextUtils.isEmpty before comparing.
     */
    private String enterAction = "";
    public static final String EXTRA_ENTER_ACTION = "enter_action";
    public static final String EXTRA_BS_FLAG = "extra_bs_flag";
    private RelativeLayout backLayout;
    public static final String ENTER_FROM_CENTER = "enter_from_center";
    public static final String ENTER_FROM_PAY = "enter_from_pay";
    private TextView cityView, districtView;
    private RelativeLayout idCardDetailLayout;
    private boolean bsFlag = false;

    /**
     * Copies the trimmed inputs, the region ids, the photo fields and the default flag into the
     * request. The post code is not copied here; submitAddress sets it only after validation.
     */
    private void collectForm() {
        if (addAddressRequest == null) {
            addAddressRequest = new BeanAddAddress();
        }

        receiverIdcard = idCardInput.getText().toString().trim(); // 身份证

        addAddressRequest.receiver = nameInput.getText().toString().trim(); // 收货人
        addAddressRequest.receiverPhone = phoneInput.getText().toString().trim(); // 收货电话

        addAddressRequest.provinceId = provinceId; // 省份地址ID
        addAddressRequest.cityId = cityId; // 地级市地址ID
        addAddressRequest.districtId = districtId; // 县地址ID

        addAddressRequest.receiverAddress = detailsAddressInput.getText().toString().trim(); // 详细地址

        addAddressRequest.receiverIdcard = receiverIdcard;
        addAddressRequest.idcardBackSide = idcardBackSide;
        addAddressRequest.idcardFrontSide = idcardFrontSide;

        addAddressRequest.isdefault = isDefault;
    }

    /**
     * Opens this app's details page in the system settings so the user can grant location
     * permission there. API 9 and later use ACTION_APPLICATION_DETAILS_SETTINGS with a package
     * URI; older versions target the settings app's InstalledAppDetails component by class name.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Returns true as soon as any text field is non-empty, any region id is non-zero or any photo
     * is set. It refreshes the request through collectForm first, so a name of only spaces trims
     * to "" and counts as unedited.
     */
    private boolean isedit() {
        collectForm();
        if (!TextUtils.isEmpty(addAddressRequest.receiver)
                || !TextUtils.isEmpty(addAddressRequest.receiverIdcard)
                || !TextUtils.isEmpty(addAddressRequest.receiverPhone)) {
            return true;
        } else if (addAddressRequest.provinceId != 0) {
            return true;
        } else if (addAddressRequest.cityId != 0) {
            return true;
        } else if (addAddressRequest.districtId != 0) {
            return true;
        } else if (!TextUtils.isEmpty(addAddressRequest.receiverZip)) {
            return true;
        } else if (!TextUtils.isEmpty(addAddressRequest.receiverAddress)) {
            return true;
        } else if (!TextUtils.isEmpty(addAddressRequest.idcardBackSide)
                || !TextUtils.isEmpty(addAddressRequest.idcardFrontSide)) {
            return true;
        }

        return false;
    }

    /**
     * Shows the loading dialog and requests the province list; the BeanProvince event dismisses
     * the dialog. It runs from onCreate and again when the province field is tapped before any
     * list has loaded.
     */
    private void initData() {
        show();
        AddressApi.getInstance().getProvinces();
    }

    /**
     * Binds the views and routes their clicks to onClick. The location view starts INVISIBLE,
     * which keeps its layout space.
     */
    private void initView() {
        addressView = (TextView) findViewById(R.id.addressTV);
        nameInput = (EditText) findViewById(R.id.inputNameET);
        phoneInput = (EditText) findViewById(R.id.inputPhoneET);
        detailsAddressInput = (EditText) findViewById(R.id.inputDetailsAddressET);
        postCodeInput = (EditText) findViewById(R.id.inputPostCodeET);
        saveView = (TextView) findViewById(R.id.saveTV);
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        deleteTV = (TextView) findViewById(R.id.userAddressDeleteTV);
        idCardDetailLayout = (RelativeLayout) findViewById(R.id.idCardDetailRL);
        isDefaultCheckBox = (CheckBox) findViewById(R.id.isDefaultCB);
        cityLayout = findViewById(R.id.cityLL);
        cityView = (TextView) findViewById(R.id.cityTV);
        idCardInput = (EditText) findViewById(R.id.idCardTV);
        locationView = findViewById(R.id.locationTV);

        // The delete action is hidden because this screen only adds addresses.
        deleteTV.setVisibility(View.GONE);

        districtLayout = findViewById(R.id.districtLL);
        districtView = (TextView) findViewById(R.id.districtTV);

        addressView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        idCardDetailLayout.setOnClickListener(this);
        locationView.setOnClickListener(this);

        locationView.setVisibility(View.INVISIBLE);

        isDefaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    isDefault = "Y";
                } else {
                    isDefault = "N";
                }
            }
        });

        // The clearance tip row is shown only when the caller passed EXTRA_BS_FLAG as true.
        if (bsFlag) {
            findViewById(R.id.tvTipsClearance).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvTipsClearance).setVisibility(View.GONE);
        }
    }

    /**
     * 说明：通过 {@link RxPermissions} 获取定位权限，当权限获取成功进行定位
     */
    private void requestLocation() {
        // The explanation shown before the system prompt is dismissed in the callback, whatever
        // the result.
        showPermissionDesc(context.getString(R.string.permission_desc_location));
        final RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean for the combined request, true only when both
        // location permissions are granted.
        rxPermissions.request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        dismissPermissionDesc();
                        // Locating starts only if startLocation has already set locationHelper;
                        // otherwise the grant has no visible effect.
                        if (granted) {
                            // 允许权限，定位
                            if (locationHelper != null) {
                                show();
                                locationHelper.startLocation();
                            }
                        } else {
                            // 申请权限失败，提示去设置
                            rxPermissions.shouldShowRequestPermissionRationale(AddressAddActivity.this,
                                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            if (!granted) {
                                                showPermissionSettingsDialog();
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: name present and
     * valid, phone present and 11 digits, ID card (only if entered) format, area, check code and
     * birthday, then all three region ids, the detail address and a 6-character post code. On
     * success the request goes out and saving is disabled until the reply.
     */
    private void submitAddress() {

        collectForm();

        if (TextUtils.isEmpty(addAddressRequest.receiver)) {
            ToastUtils.showToast(getApplicationContext(),
                    getString(R.string.address_name_error));
            return;
        } else if (!ProductUrlParser.isValidName(addAddressRequest.receiver)) {
            ToastUtils.showToast(getApplicationContext(),
                    getString(R.string.address_judge_name));
            return;
        }

        if (TextUtils.isEmpty(addAddressRequest.receiverPhone)) {
            ToastUtils.showToast(getApplicationContext(),
                    getString(R.string.address_judge_phone));
            return;
        } else if (addAddressRequest.receiverPhone.length() != 11) {
            ToastUtils.showToast(context,
                    getString(R.string.address_receive_phone_not_11dig));
            return;
        }
        boolean flag = true;
        // The loop does not stop early; any single non-digit character clears the flag.
        for (int i = 0; i < addAddressRequest.receiverPhone.length(); i++) {
            if (!Character.isDigit(addAddressRequest.receiverPhone.charAt(i))) {
                flag = false;
            }
        }
        if (!flag) {
            ToastUtils
                    .showToast(
                            context,
                            getString(R.string.address_receive_phone_not_11dig));
            return;
        }

        // The ID card is optional, so all four checks are skipped when it is empty.
        if (!TextUtils.isEmpty(addAddressRequest.receiverIdcard)) {
            if (!ProductUrlParser
                    .isValidIdCardFormat(addAddressRequest.receiverIdcard)) {
                ToastUtils.showToast(getApplicationContext(),
                        getString(R.string.address_idcare));
                return;
            } else if (!ProductUrlParser
                    .isValidIdCardArea(addAddressRequest.receiverIdcard)) {
                ToastUtils.showToast(getApplicationContext(),
                        getString(R.string.address_id));
                return;
            } else if (!ProductUrlParser
                    .isValidIdCardCheck(addAddressRequest.receiverIdcard)) {
                ToastUtils.showToast(getApplicationContext(),
                        getString(R.string.address_idcard));
                return;
            } else if (!ProductUrlParser
                    .isValidIdCardBirthday(addAddressRequest.receiverIdcard)) {
                ToastUtils.showToast(getApplicationContext(),
                        getString(R.string.address_idcard_day));
                return;
            }
        }

        if (addAddressRequest.provinceId == 0
                || addAddressRequest.cityId == 0
                || addAddressRequest.districtId == 0) {
            ToastUtils.showToast(getApplicationContext(),
                    getString(R.string.address_judge_address));
            return;
        }

        if (TextUtils.isEmpty(addAddressRequest.receiverAddress)) {
            ToastUtils.showToast(getApplicationContext(),
                    getString(R.string.address_judge_details));
            return;
        }
        // The post code is read straight from the input without trimming, unlike the other fields.
        if (postCodeInput.getText().toString().length() != 6) {
            ToastUtils
                    .showToast(context,
                            getString(R.string.address_post_num_error));
            return;
        }

        addAddressRequest.receiverZip = postCodeInput.getText().toString(); // 邮编

        // toFieldMap declares IllegalAccessException; if it throws, nothing is sent and the save
        // button stays enabled.
        try {
            HashMap<String, String> fieldMap = addAddressRequest.toFieldMap();
            // TAG is passed so onEvent(BeanAddAddr) can keep only replies to this screen's request
            // through isEquals(TAG).
            AddressApi.getInstance().addAddress(fieldMap, TAG);

            // 添加地址
            AnalyticsTracker.getInstance().trackEvent("11019.1.1", AppInfoUtil.getAppInfo());

            // Disabled to block repeated submits; onEvent(BeanAddAddr) enables it again when the
            // reply arrives.
            saveView.setEnabled(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * zipCode is read from the located district in judgeAutomatically. street is set in
     * onLocationChanged from the street and street number and used there to prefill the detail
     * address.
     */
    private String zipCode;
    private String street;

    /**
     * Applies the server's match for the located place: it overwrites the three ids, their labels
     * and the post code, shows the city and district rows, and fills the detail address only when
     * a street was captured.
     */
    private void judgeAutomatically(BeanPosotionAddr addr) {

        provinceId = addr.data.defaultProvince.addressId; // 缺省省份地址ID
        cityId = addr.data.defaultCityId.addressId; // 缺省地级市地址ID
        districtId = addr.data.defaultDistrictId.addressId; // 缺省县地址ID
        zipCode = addr.data.defaultDistrictId.zipCode; // 邮编

        addressView.setText(addr.data.defaultProvince.addressName);

        cityView.setText(addr.data.defaultCityId.addressName);

        districtView.setText(addr.data.defaultDistrictId.addressName);

        // A null zip code becomes an empty field rather than text.
        postCodeInput.setText(zipCode == null ? "" : zipCode);

        cityLayout.setVisibility(View.VISIBLE);

        districtLayout.setVisibility(View.VISIBLE);
        if (null != street && !TextUtils.isEmpty(street)) {
            detailsAddressInput.setText(street.trim());
        }

    }

    /**
     * addressType 1 is province, 2 is city and 3 is district. It hides the keyboard through
     * phoneInput's window token, builds a new picker on each call, and keeps it in pickerView so
     * onBackPressed can close it.
     */
    private void showAddressPicker(final int addressType, final ArrayList<AddrItemInfo> items, long currentItemId) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        }
        pickerView = new AddrPicker<>(this);
        pickerView.setItems(items);
        pickerView.setTitle(getString(R.string.address_select_address));
        pickerView.setCanceledOnTouchOutside(false);

        // Preselects the item whose id matches currentItemId. With ids [11,12,13] and current 12
        // the index stops at 1; with current 99 the index reaches 3, equals the size and falls
        // back to 0.
        if (currentItemId > 0) {
            int index = 0;
            for (AddrItemInfo info : items) {
                if (info.addressId == currentItemId) {
                    break;
                }
                index++;
                if (index == items.size()) {
                    index = 0;
                    break;
                }
            }
            pickerView.setSelectedIndex(index);
        } else {
            pickerView.setSelectedIndex(0);
        }

        // A choice cascades downward. A province resets the city and district ids, clears the city
        // label and the post code, shows the city row and hides the district row. A city resets
        // the district and clears the post code. A district fills the post code from the item.
        pickerView.setOnAddressSelectListener(new AddrPicker.OnAddressSelectListener() {

            @Override
            public void onAddressSelected(int selectedPos) {
                AddrItemInfo item = items.get(selectedPos);
                if (addressType == 1) {
                    provinceId = item.addressId;
                    cityId = 0;
                    districtId = 0;
                    addressView.setText(item.addressName);
                    cityView.setText("");
                    cityLayout.setVisibility(View.VISIBLE);
                    // The district label is hidden here rather than cleared; it is cleared when a
                    // city is next chosen.
                    districtLayout.setVisibility(View.GONE);
                    postCodeInput.setText("");
                } else if (addressType == 2) {
                    cityId = item.addressId;
                    districtId = 0;
                    cityView.setText(item.addressName);
                    districtView.setText("");
                    districtLayout.setVisibility(View.VISIBLE);
                    postCodeInput.setText("");
                } else {
                    districtId = item.addressId;
                    districtView.setText(item.addressName);
                    postCodeInput.setText(item.zipCode);
                }
            }
        });
        pickerView.show();

    }

    /**
     * Built on first use and reused. Its positive button reaches onButtonClick, which leaves the
     * screen.
     */
    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new CommonDialog.CommonDialogBuilder().setContext(this)
                    .setMessage(R.string.address_no_save_back_hint)
                    .setPositiveText(R.string.text_yes)
                    .setNegativeText(R.string.text_no)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true)
                    .build();
            exitDialog.setButtonListener(this);
        }
        exitDialog.show();
    }

    /**
     * Cannot be cancelled by back or an outside touch. The positive button opens the app settings
     * page; any other button dismisses the dialog.
     */
    private void showPermissionSettingsDialog() {
        final CommonDialog settingsDialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context)
                .setTitle("提示").setTitleGravity(Gravity.CENTER)
                .setMessage("未获取权限，影响部分功能使用").setMessageGravity(Gravity.CENTER)
                .setPositiveText("去设置")
                .setNegativeText("取消")
                .setCancelable(false)
                .build();
        settingsDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int requestCode, int whichButton, Dialog dialog) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    openAppSettings();
                } else {
                    settingsDialog.dismiss();
                }
            }
        });
        settingsDialog.show();
    }

    @Override
    public void onButtonClick(int requestCode, int whichButton, Dialog dialog) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            AddressAddActivity.super.onBackPressed();
        }
    }

    /**
     * Only registers this screen as a listener; locating starts in requestLocation after
     * permission is granted.
     */
    public void startLocation() {
        locationHelper = LocationHelper.getInstance(this).addListener(this);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == 0) {
            if (location == null) {
                ToastUtils.showToast(AddressAddActivity.this, getString(R.string.user_address_location_fail));
                dismissDialog();
            } else {
                if (!TextUtils.isEmpty(location.getProvince()) &&
                        !TextUtils.isEmpty(location.getCity()) &&
                        !TextUtils.isEmpty(location.getDistrict())) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("provinceName", location.getProvince());
                    params.put("cityName", location.getCity());
                    params.put("districtName", location.getDistrict());
                    AddressApi.getInstance().getPositionAddress(params);

                    // Saved so judgeAutomatically can prefill the detail address once the server
                    // reply arrives.
                    street = location.getStreet() + location.getStreetNo();
                    if (LogUtil.enabled)
                        LogUtil.info(TAG, "tencentLocation:" + location);
                } else {
                    ToastUtils.showToast(AddressAddActivity.this, getString(R.string.user_address_location_fail));
                    dismissDialog();
                }
            }
        } else if (error == 1 || error == 2 || error == 4 || error == 404) {
            dismissDialog();
            ToastUtils.showToast(AddressAddActivity.this, getString(R.string.user_address_location_fail));
        }
        // Stops after every callback, so each request yields at most one handled fix.
        locationHelper.stopLocation();
    }

    @Override
    public void onStatusUpdate(String name, int statusCode, String desc) {
        if (LogUtil.enabled)
            LogUtil.info(TAG, "name: " + name + ", status: " + statusCode + " , desc: " + desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                if (data != null) {
                    idcardFrontSide = data.getStringExtra("EXTRA_IDCARDF_RONTSIDE");
                    idcardBackSide = data.getStringExtra("EXTRA_IDCARD_BACKSIDE");
                    receiverIdcard = data.getStringExtra("EXTRA_RECEIVER_IDCARD");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (pickerView != null && pickerView.isShowing()) {
            pickerView.dismiss();
            return;
        }
        if (isedit()) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.addressTV:
                // A null provinceData means no successful province load yet, so the list is
                // requested again and the picker opens when it arrives.
                if (provinceData == null) {
                    pendingSelect = true;
                    initData();
                    return;
                }
                showAddressPicker(1, provinceData.data, provinceId);
                break;
            case R.id.cityTV:
                // The city list is cached per province id, so reopening the picker for the same
                // province skips the network.
                if (cityCache.containsKey(provinceId)) {
                    showAddressPicker(2, cityCache.get(provinceId).data, cityId);
                } else {
                    pendingSelect = true;
                    show();
                    Map<String, Object> params = new HashMap<>();
                    params.put("provinceId", provinceId);
                    AddressApi.getInstance().getCities(params);
                }
                break;
            case R.id.districtTV:
                if (districtCache.containsKey(cityId)) {
                    showAddressPicker(3, districtCache.get(cityId).data, districtId);
                } else {
                    pendingSelect = true;
                    show();
                    Map<String, Object> params = new HashMap<>();
                    params.put("cityId", cityId);
                    AddressApi.getInstance().getDistricts(params);
                }
                break;
            case R.id.saveTV:
                submitAddress();
                break;
            case R.id.idCardDetailRL:
                // The ID card row needs a name and a valid ID number before opening
                // IDCardActivity, using the same four ID checks as submitAddress.
                String name = nameInput.getText().toString().trim();
                receiverIdcard = idCardInput.getText().toString().trim(); // 身份证

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(context, getString(R.string.user_address_name_new_null));
                    return;
                }
                if (TextUtils.isEmpty(receiverIdcard)) {
                    ToastUtils.showToast(context, getString(R.string.user_address_idcare_null));
                    return;
                } else if (!ProductUrlParser.isValidIdCardFormat(receiverIdcard)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.address_idcare));
                    return;
                } else if (!ProductUrlParser.isValidIdCardArea(receiverIdcard)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.address_id));
                    return;
                } else if (!ProductUrlParser.isValidIdCardCheck(receiverIdcard)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.address_idcard));
                    return;
                } else if (!ProductUrlParser.isValidIdCardBirthday(receiverIdcard)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.address_idcard_day));
                    return;
                }

                // The current photo values go along so IDCardActivity gets them; its result comes
                // back through onActivityResult with code 500.
                Intent intent = new Intent(context, IDCardActivity.class);

                intent.putExtra("EXTRA_IDCARDF_RONTSIDE", idcardFrontSide);
                intent.putExtra("EXTRA_IDCARD_BACKSIDE", idcardBackSide);
                intent.putExtra("EXTRA_RECEIVER_IDCARD", receiverIdcard);
                intent.putExtra("EXTRA_USER", name);

                startActivityForResult(intent, 500);
                break;
            case R.id.locationTV:
                requestLocation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterAction = getIntent().getStringExtra(EXTRA_ENTER_ACTION);
        bsFlag = getIntent().getBooleanExtra(EXTRA_BS_FLAG, false);
        setContentView(R.layout.address_updata_activity_new);
        initView();
        initData();
        startLocation();
    }

    @Override
    public void onDestroy() {
        // Releases the location helper if startLocation created it.
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.destroy();
        }

    }

    /**
     * Ignores replies tagged for other screens and always re-enables saving. Success needs a
     * success code, non-null data and a result of "true". When the screen was entered from the
     * center or pay flows, an intent marked From=ADD_ADDR is set as the result before finishing.
     * An error code gives a network toast, and any other failure shows the server's desc.
     */
    public void onEvent(BeanAddAddr event) {
        if (event == null)
            return;
        if (!event.isEquals(TAG))
            return;
        saveView.setEnabled(true);
        if (event.isSuccessCode() && event.data != null
                && "true".equals(event.data.result)) {
            ToastUtils.showSuccessToast(context,
                    getString(R.string.address_add_success));
            if (!TextUtils.isEmpty(enterAction)
                    && (enterAction.equals(ENTER_FROM_CENTER) || enterAction
                    .equals(ENTER_FROM_PAY))) {
                Intent intent = new Intent();
                intent.putExtra("From", "ADD_ADDR");
                setResult(RESULT_CANCELED, intent);
            }
            finish();
        } else if (event.isErrorCode()) {
            ToastUtils.showToast(context,
                    getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(context, event.desc);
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

    /**
     * Set when a tap needs a list that is not loaded yet. The next successful province, city or
     * district event clears it and opens the picker. Failure toasts appear only while it is set,
     * so a failed initial province load shows none.
     */
    private boolean pendingSelect = false;

    public void onEvent(BeanProvince event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            // Stored even when no tap is waiting, so the first province tap after the initial load
            // opens at once.
            provinceData = event;
            if (pendingSelect) {
                pendingSelect = false;
                showAddressPicker(1, event.data, provinceId);
            }
        } else if (pendingSelect) {
            ToastUtils.showToast(this, getString(event.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_fail));
        }
    }

    public void onEvent(BeanCity event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            if (event.data.isEmpty())
                return;
            // The key is the first city's parentAddressId: if province 11's cities all carry
            // parent 11, they are cached under 11, which matches the provinceId lookup in onClick.
            if (!cityCache.containsKey(event.data.get(0).parentAddressId)) {
                cityCache.put(event.data.get(0).parentAddressId, event);
            }
            if (pendingSelect) {
                pendingSelect = false;
                showAddressPicker(2, event.data, cityId);
            }
        } else if (pendingSelect) {
            ToastUtils.showToast(this, getString(event.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_fail));
        }
    }

    public void onEvent(BeanDistrict event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            if (event.data.isEmpty())
                return;
            // Keyed the same way by the district's parent city id, matching the cityId lookup in
            // onClick.
            if (!districtCache.containsKey(event.data.get(0).parentAddressId)) {
                districtCache.put(event.data.get(0).parentAddressId, event);
            }
            if (pendingSelect) {
                pendingSelect = false;
                showAddressPicker(3, event.data, districtId);
            }
        } else if (pendingSelect) {
            ToastUtils.showToast(this, getString(event.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_fail));
        }
    }

    public void onEvent(BeanPosotionAddr event) {
        // Closes the dialog shown in requestLocation and re-enables saving. The form is filled
        // only on a success code.
        dismissDialog();
        saveView.setEnabled(true);
        if (event.isSuccessCode()) {
            judgeAutomatically(event);
        }
    }
}
