/*
 * Edits an existing delivery address: the address comes as a parcelable extra or is fetched by id,
 * fills the form, and the user can change name, phone, house number, city and community. Edits
 * collect in an UpdateAddressRequest that is created lazily by whichever edit path first needs it.
 * Server replies arrive as EventBus events, handled by the onEvent overloads, and the activity is
 * subscribed only between onResume and onPause. Picking a community from the location screen
 * starts reverse geocoding, whose reply leads to a region lookup that writes province, city and
 * district ids into the request. Save and delete both end in finishWithResult, which tells the
 * caller which aid was touched and how.
 */
package com.lordadex.android.afudaojia.addr.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.dialog.CityPickerDialog;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressResult;
import com.lordadex.android.afudaojia.bean.AffoBeanCityList;
import com.lordadex.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;
import com.lordadex.android.afudaojia.bean.request.DelAddressRequest;
import com.lordadex.android.afudaojia.bean.request.UpdateAddressRequest;
import com.lordadex.android.template.bean.BeanAddrInfo;
import com.lordadex.android.template.bean.BeanPosotionAddr;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import de.greenrobot.event.EventBus;

import api.AddressApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址编辑界面
 * 
 */
public class AffoAddressUpdateActivity extends ApActivity implements View.OnClickListener, CommonDialog.DialogButtonListener, LocationHelper.GeocoderListener {
    /**
     * TYPE_UPDATE and TYPE_DEL are the values finishWithResult puts under the "TYPE_OPERATE"
     * result extra.
     */
    public static final String TYPE_UPDATE = "TYPE_UPDATE";
    public static final String TYPE_DEL = "TYPE_DEL";
    /**
     * Key for a parcelable AddressInfo; when present, no fetch by aid is made.
     */
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    /**
     * Key for the address id; the default of -1 means absent, and then nothing is fetched.
     */
    public static final String EXTRA_ADDRESS_AID = "EXTRA_ADDRESS_AID";
    /**
     * Boolean key that controls the delete button; it defaults to true, so the button shows unless
     * the caller passes false.
     */
    public static final String EXTRA_IS_DEL = "EXTRA_IS_DEL";

    private EditText nameET;
    private EditText phoneET;
    private EditText doorplateET;
    private TextView cityTV;
    private TextView buildTV;
    private View deleteTV;

    /**
     * Baseline that every edit is compared with. It stays null until the intent or an
     * onEvent(BeanAddrInfo) reply provides it, and save, delete and the edit callbacks read
     * address.aid.
     */
    private AddressInfo address;
    /**
     * Pending edits. For name, phone and house number, null means unchanged, while city and
     * community are kept once chosen.
     */
    private UpdateAddressRequest updateRequest;
    private CityPickerDialog addressPickerDialog;
    private CommonDialog backConfirmDialog;
    private LocationHelper locationHelper;
    /**
     * Cached city list for the picker, set only by a successful, non-empty reply.
     */
    private AffoBeanCityList cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.affo_address_add_activity);

        // If neither extra is given, address stays null. isAddressChanged then returns false, so
        // save just finishes.
        if (getIntent().hasExtra(EXTRA_ADDRESS)) {
            address = getIntent().getParcelableExtra(EXTRA_ADDRESS);
        } else {
            long aid = getIntent().getLongExtra(EXTRA_ADDRESS_AID, -1);
            if (aid != -1) {
                Map<String, Object> params = new HashMap<>();
                params.put("aid", aid);
                // The reply arrives later as a BeanAddrInfo event, which fills the form after
                // initView has run.
                AddressApi.getInstance().getAddressInfo(params);
            }
        }
        initView();
        bindListeners();
        // Silent prefetch: with false, onEvent(AffoBeanCityList) caches the list but neither opens
        // the picker nor shows a failure toast.
        AddressApi.getInstance().getCityList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to the time the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isActive = imm.isActive();
        // Hides the keyboard only when the input method reports it is active, using the phone
        // field's window token.
        if (isActive) {
            imm.hideSoftInputFromWindow(phoneET.getWindowToken(), 0);
        }
    }

    private void bindListeners() {
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.cityLL).setOnClickListener(this);
        findViewById(R.id.buildLL).setOnClickListener(this);
        findViewById(R.id.saveTV).setOnClickListener(this);
        deleteTV.setOnClickListener(this);
        // The location helper is obtained through getInstance; with this listener set,
        // reverseGeocode results come back to onReverseGeocodeResult.
        locationHelper = LocationHelper.getInstance(AffoAddressUpdateActivity.this);
        locationHelper.setGeocoderListener(this);
    }

    /**
     * Reply to getPositionAddress, which is requested only from onReverseGeocodeResult. That runs
     * after onActivityResult, so updateRequest already exists. It stores the default city,
     * province and district ids and names, and takes the zip from the district.
     */
    public void onEvent(BeanPosotionAddr info) {
        this.dismissDialog();
        if (info.isSuccessCode()) {
            updateRequest.cityId = info.data.defaultCityId.addressId;
            updateRequest.receiverCity = info.data.defaultCityId.addressName;

            updateRequest.provinceId = info.data.defaultProvince.addressId;
            updateRequest.receiverProvince = info.data.defaultProvince.addressName;

            updateRequest.districtId = info.data.defaultDistrictId.addressId;
            updateRequest.receiverDistrict = info.data.defaultDistrictId.addressName;

            updateRequest.receiverZip = info.data.defaultDistrictId.zipCode;

            // The city label shows the server's city name, which replaces the one from the
            // location screen.
            cityTV.setText(updateRequest.receiverCity);

            buildTV.setText(updateRequest.residenceCommunity);
        } else {
            // Transport errors get a generic network message; other failures show the server's own
            // description.
            String tip = info.isErrorCode() ? this.getString(R.string.text_network_error) : info.desc;
            ToastUtils.show(this, tip);
        }
    }

    @Override
    public void onReverseGeocodeResult(int errorCode, Geo2AddressResultObject data, String msg) {
        // Without an OK status, a result or an address component, nothing happens. The request
        // then keeps the city and community from the location screen but no new region ids.
        if (data != null && data.isStatusOk()) {
            Geo2AddressResultObject.ReverseAddressResult addressRes = data.result;
            if (addressRes != null) {
                if (addressRes.address_component == null) {
                    return;
                }
                // This progress dialog is dismissed in onEvent(BeanPosotionAddr).
                this.show();
                Map<String, Object> params = new HashMap<>();
                params.put("provinceName", addressRes.address_component.province);
                params.put("cityName", addressRes.address_component.city);
                params.put("districtName", addressRes.address_component.district);
                AddressApi.getInstance().getPositionAddress(params);
            }
        }
    }

    private void initView() {
        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText(R.string.affo_update_address_title);

        nameET = (EditText) findViewById(R.id.inputNameET);
        phoneET = (EditText) findViewById(R.id.inputPhoneET);
        doorplateET = (EditText) findViewById(R.id.inputDoorplateET);
        cityTV = (TextView) findViewById(R.id.cityTV);
        buildTV = (TextView) findViewById(R.id.buildTV);
        deleteTV = findViewById(R.id.deleteTV);
        // With the default of true, the delete button is visible.
        deleteTV.setVisibility(getIntent().getBooleanExtra(EXTRA_IS_DEL, true) ? View.VISIBLE : View.GONE);
        fillFields();

        // The picker is opened only after cityList is set (in onClick or the city-list event), so
        // the index in the callback always refers to cityList.data.
        addressPickerDialog = new CityPickerDialog.CityPickerDialogBuilder().setContext(AffoAddressUpdateActivity.this).setCallback(new CityPickerDialog.CityPickerCallback() {
            @Override
            public void onCitySelected(int index) {
                AffoBeanCityList.DataBean city = cityList.data.get(index);
                if (updateRequest == null) {
                    // Creating the request needs address to be loaded.
                    updateRequest = new UpdateAddressRequest(address.aid);
                }
                cityTV.setText(city.cityName);
                // A new city clears the community, both the label and residenceCommunity. The
                // check in saveAddress then blocks saving until a community is chosen again.
                buildTV.setText(R.string.affo_address_build);
                updateRequest.receiverCity = city.cityName;
                updateRequest.residenceCommunity = null;
            }
        }).build();
    }

    private void fillFields() {
        // If the address is still being fetched, the form stays empty; onEvent(BeanAddrInfo) calls
        // this again.
        if (address == null) {
            return;
        }
        nameET.setText(address.receiver);
        phoneET.setText(address.receiverPhone);
        doorplateET.setText(address.houseNumber);
        cityTV.setText(address.receiverCity);
        buildTV.setText(address.residenceCommunity);
    }

    /**
     * Reports a change of city, community, name, phone or house number against the loaded address.
     * Returns false while address is not loaded; otherwise requires all of its compared fields to be non-null.
     */
    private boolean isAddressChanged() {
        if (address == null) {
            return false;
        }
        // City and community are compared only once a request exists, after the city picker or the
        // location screen. For example, picking a city nulls residenceCommunity,
        // address.residenceCommunity.equals(null) is false, and a change is reported.
        if (updateRequest != null) {
            if (!address.receiverCity.equals(updateRequest.receiverCity) || !address.residenceCommunity.equals(updateRequest.residenceCommunity)) {
                return true;
            }
        }
        // Compares the live text of the three inputs with the baseline.
        return !(address.receiver.equals(nameET.getText().toString()) && address.receiverPhone.equals(phoneET.getText().toString())
                && address.houseNumber.equals(doorplateET.getText().toString()));
    }

    private void saveAddress() {
        if (!isAddressChanged()) {
            // Unchanged input closes the screen without setResult, so the caller sees no update.
            this.finish();
            return;
        }
        if (updateRequest == null) {
            updateRequest = new UpdateAddressRequest(address.aid);
        }
        String name = nameET.getText().toString();
        String houseNumber = doorplateET.getText().toString();
        String phone = phoneET.getText().toString();
        // The name is validated only when it differs from the baseline. An unchanged name is
        // nulled to mark it as unchanged.
        if (!address.receiver.equals(name)) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(this.getApplicationContext(), getString(R.string.affo_input_address_name_err_hint));
                return;
            } else if (!ProductUrlParser.isValidName(name)) {
                ToastUtils.show(this.getApplicationContext(), getString(R.string.address_judge_name));
                return;
            } else {
                updateRequest.receiver = name;
            }
        } else {
            updateRequest.receiver = null;
        }

        if (!address.receiverPhone.equals(phone)) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(this.getApplicationContext(), getString(R.string.address_judge_phone));
                return;
            } else if (phone.length() != 11) {
                ToastUtils.show(this.context, getString(R.string.affo_input_address_phone_err_hint));
                return;
            } else {
                boolean isValid = true;
                for (int i = 0; i < phone.length(); i++) {
                    if (!Character.isDigit(phone.charAt(i))) {
                        isValid = false;
                        break;
                    }
                }
                if (!isValid) {
                    ToastUtils.show(this.context, getString(R.string.affo_input_address_phone_err_hint));
                    return;
                }
                updateRequest.receiverPhone = phone;
            }
        } else {
            updateRequest.receiverPhone = null;
        }

        // A city was chosen but its community was cleared by the picker, so saving is refused.
        // Example: pick a city, and receiverCity is set while residenceCommunity is null, so this
        // toast shows.
        if (!TextUtils.isEmpty(updateRequest.receiverCity) && TextUtils.isEmpty(updateRequest.residenceCommunity)) {
            ToastUtils.show(this.context, this.getString(R.string.affo_add_address_build_hint));
            return;
        }

        // Each return above leaves the request partly updated. A later save rewrites each field
        // again from the current input.
        if (!address.houseNumber.equals(houseNumber)) {
            if (TextUtils.isEmpty(houseNumber)) {
                ToastUtils.show(this.context, this.getString(R.string.affo_add_address_doorplate_hint));
                return;
            } else {
                updateRequest.houseNumber = houseNumber;
                // The full address is the community, new or kept, followed by the house number,
                // e.g. "Garden" + "3-101" gives "Garden3-101". It is rebuilt when the house
                // number or the community changes.
                updateRequest.receiverAddress = (TextUtils.isEmpty(updateRequest.residenceCommunity) ? address.residenceCommunity : updateRequest.residenceCommunity) + updateRequest.houseNumber;
            }
        } else {
            // With the house number unchanged, the full address is rebuilt only if a new community
            // was chosen, e.g. "Park" + kept "3-101" gives "Park3-101". Otherwise it is nulled.
            updateRequest.houseNumber = null;
            updateRequest.receiverAddress = TextUtils.isEmpty(updateRequest.residenceCommunity) ? null : updateRequest.residenceCommunity + address.houseNumber;
        }

        // The uin is set just before sending. The reply comes back as an AffoBeanAddressResult
        // tagged "updateAddress".
        updateRequest.uin = AppInfoUtil.getUin();
        this.show();
        LogUtil.debug("---------------------->>>" + updateRequest.toJson());
        AddressApi.getInstance().updateAddress(updateRequest.toJson(), "updateAddress");
    }

    private void showDeleteDialog() {
        final CommonDialog deleteDialog = new CommonDialog.CommonDialogBuilder().setContext(this.context).setTitle(R.string.text_notify).setTitleGravity(Gravity.CENTER)
                .setContent(R.string.address_delete).setContentGravity(Gravity.CENTER).setCancelable(Boolean.TRUE)
                .setPositiveText(R.string.text_confirm).setNegativeText(R.string.text_cancel).setCanceledOnTouchOutside(true).build();
        deleteDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int flag, int which, Dialog dialog) {
                // -1 is the value of DialogInterface.BUTTON_POSITIVE, so only confirm sends the
                // delete.
                if (which == -1) {
                    AffoAddressUpdateActivity.this.show();
                    DelAddressRequest delAddress = new DelAddressRequest();
                    // Deleting needs the loaded address; the reply arrives tagged "delAddress".
                    delAddress.aid = address.aid;
                    AddressApi.getInstance().deleteAddress(delAddress.toJson(), "delAddress");
                    deleteDialog.dismiss();
                }
            }
        });
        deleteDialog.show();
    }

    private void showBackDialog() {
        // The back-confirm dialog is built once and reused, and its buttons go to this activity's
        // onButtonClick.
        if (backConfirmDialog == null) {
            backConfirmDialog = new CommonDialog.CommonDialogBuilder().setContext(this).setContent(R.string.address_no_save_back_hint)
                    .setPositiveText(R.string.text_yes).setNegativeText(R.string.text_no).setCancelable(Boolean.TRUE).setCanceledOnTouchOutside(true).build();
            backConfirmDialog.setOnButtonClickListener(this);
        }
        backConfirmDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Order matters: first close an open picker, then ask about unsaved changes, and only then
        // go back normally.
        if (addressPickerDialog.isShowing()) {
            addressPickerDialog.dismiss();
        } else if (isAddressChanged()) {
            showBackDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onButtonClick(int flag, int which, Dialog dialog) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Confirming leaves without saving. It calls super directly so the change check in
            // onBackPressed is skipped.
            super.onBackPressed();
        }
    }

    /**
     * One handler serves both update and delete replies, which are told apart by their tag; other
     * tags are ignored.
     */
    public void onEvent(AffoBeanAddressResult result) {
        this.dismissDialog();
        if (null == result) {
            return;
        }
        if (result.isEquals("delAddress") || result.isEquals("updateAddress")) {
            if (result.isSuccessCode()) {
                // The operation type is derived from the tag, so a delete reports TYPE_DEL and an
                // update reports TYPE_UPDATE.
                finishWithResult(result.isEquals("delAddress"));
                ToastUtils.show(this, getString(result.isEquals("delAddress") ? R.string.affo_del_address_hint : R.string.affo_update_address_hint));
            } else {
                String tip = result.isErrorCode() ? this.getString(R.string.text_network_error) : result.desc;
                ToastUtils.show(this, tip);
            }
        }
    }

    /**
     * The reply's extra is read as a Boolean. onCreate requests with false and the city tap with
     * true, so only a user-triggered request opens the picker or shows an error.
     */
    public void onEvent(AffoBeanCityList result) {
        this.dismissDialog();
        if (result.isSuccessCode()) {
            // An empty list is not cached, so the next city tap requests it again.
            if (result.data.isEmpty()) {
                return;
            }
            cityList = result;
            if ((Boolean) result.extra) {
                addressPickerDialog.setData(cityList.data, cityTV.getText().toString());
                addressPickerDialog.show();
            }
        } else {
            if ((Boolean) result.extra) {
                String tip = result.isErrorCode() ? this.getString(R.string.text_network_error) : this.getString(R.string.affo_get_city_err_hint);
                ToastUtils.show(this, tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.saveTV:
                saveAddress();
                break;
            case R.id.cityLL:
                hideKeyboard();
                // Without a cached list, this requests it and shows progress;
                // onEvent(AffoBeanCityList) then opens the picker.
                if (cityList == null || cityList.data.isEmpty()) {
                    this.show();
                    AddressApi.getInstance().getCityList(true);
                    return;
                }
                // Passes the current city label so the picker can use it as the preselected entry.
                addressPickerDialog.setData(cityList.data, cityTV.getText().toString());
                addressPickerDialog.show();
                break;
            case R.id.buildLL:
                intent = new Intent(this, AffoSelectLocationActivity.class);
                // The city is passed only if one was chosen on this screen; the baseline city is
                // not sent.
                if (updateRequest != null && !TextUtils.isEmpty(updateRequest.receiverCity)) {
                    intent.putExtra("EXTRA_CITY", updateRequest.receiverCity);
                }
                startActivityForResult(intent, REQUEST_SELECT_LOCATION);
                break;
            case R.id.deleteTV:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Request code that marks results coming back from the location screen.
     */
    private static final int REQUEST_SELECT_LOCATION = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result is OK, data is read directly and must carry "RESULT_ADDRESS".
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_LOCATION) {
            // This local variable shadows the field, so this.address is used below for the aid.
            AffoBeanSelectLocationItem address = data.getParcelableExtra("RESULT_ADDRESS");
            if (updateRequest == null) {
                updateRequest = new UpdateAddressRequest(this.address.aid);
            }
            updateRequest.receiverCity = address.city;
            updateRequest.residenceCommunity = address.name;

            // The chained assignments store the coordinates in the request and feed reverse
            // geocoding. That leads to getPositionAddress, and then onEvent(BeanPosotionAddr)
            // fills in the region ids.
            double latitude = updateRequest.latitude = address.latitude;
            double longitude = updateRequest.longitude = address.longitude;
            locationHelper.reverseGeocode(latitude, longitude);
        }
    }

    public void finishWithResult(boolean isDel) {
        Intent data = new Intent();
        // The caller gets the aid under "RESULT_AID" and the operation under "TYPE_OPERATE".
        // super.finish closes the screen with RESULT_OK.
        data.putExtra("RESULT_AID", address.aid);
        data.putExtra("TYPE_OPERATE", isDel ? TYPE_DEL : TYPE_UPDATE);
        this.setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Reply to getAddressInfo from onCreate. It builds a new baseline from the server data,
     * including coordinates that the form does not show, then fills the inputs.
     */
    public void onEvent(BeanAddrInfo info) {
        this.dismissDialog();
        if (info.isSuccessCode()) {
            address = new AddressInfo();
            address.receiver = info.data.receiver;
            address.receiverPhone = info.data.receiverPhone;
            address.receiverCity = info.data.receiverCity;
            address.residenceCommunity = info.data.residenceCommunity;
            address.houseNumber = info.data.houseNumber;
            address.latitude = info.data.latitude;
            address.longitude = info.data.longitude;
            address.aid = Long.valueOf(info.data.aid);
            fillFields();
        } else {
            // Transport errors get the generic network message; other failures show a fixed
            // detail-loading error rather than the server's text.
            String tip = info.isErrorCode() ? this.getString(R.string.text_network_error) : this.getString(R.string.user_address_addr_detalis_fail);
            ToastUtils.show(this, tip);
        }
    }
}
