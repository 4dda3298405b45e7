/*
 * Lets the user edit, save or delete one saved delivery address: name, phone, ID-card number and
 * photos, province/city/district, street detail and postcode. onCreate reads the address id from
 * the Intent, prefetches the province list and the address details, and binds the views. Every
 * server reply comes back as an EventBus event to one of the onEvent methods, and only while the
 * activity is between onResume and onPause. Province, city and district ids are shared between the
 * form, the region picker and the city/district caches. The awaitingRegionData flag makes a reply
 * open the picker when a click had to fetch that list first. submitAddress copies the form into a
 * request bean, validates it and sends it, and isAddressChanged decides whether Back asks before
 * discarding edits.
 */
package com.lordadex.android.template.addr.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog.DialogButtonListener;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.template.addr.view.AddrPicker;
import com.lordadex.android.template.bean.BeanAddrInfo;
import com.lordadex.android.template.bean.BeanCity;
import com.lordadex.android.template.bean.BeanDeleteAddrResult;
import com.lordadex.android.template.bean.BeanDistrict;
import com.lordadex.android.template.bean.BeanProvince;
import com.lordadex.android.template.bean.BeanUpdateAddr;
import com.lordadex.android.template.bean.inner.AddrItemInfo;
import com.lordadex.android.template.bean.request.BeanUpdateAddress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.AddressApi;
import analytics.AnalyticsTracker;

/**
 * 更新收货地址
 */
public class AddressUpdateActivity extends ApActivity implements View.OnClickListener, DialogButtonListener {
    /**
     * Sent as the request tag in updateAddress. onEvent(BeanUpdateAddr) also uses it to ignore
     * update replies that carry another tag.
     */
    public static final String TAG = "AddressUpdateActivity";

    /**
     * Read as a long with a default of -1. The same "EXTRA_AID" name goes to IDCardActivity, but
     * there it carries a String.
     */
    public static final String EXTRA_AID_KEY = "EXTRA_AID";//aid
    /**
     * When true, the ID-card row shows user_my_idCard_detail1 instead of user_my_idCard_detail.
     */
    public static final String EXTRA_IDCARD_STATE_KEY = "EXTRA_IDCARD_STATE";//身份证信息是否有更新的值
    /**
     * Controls only whether the tvTipsClearance hint is visible in initView.
     */
    public static final String EXTRA_BS_FLAG_KEY = "extra_bs_flag";//是否是全球购商品的值

    /**
     * 全球购非特殊处理地区产品需要有提示语
     */
    private boolean bsFlag = false;

    private RelativeLayout backLayout;// 返回键

    private RelativeLayout defaultLayout, idCardDetailLayout;
    private TextView provinceTextView, saveTextView, deleteTextView, stateTextView;
    private View cityLayout, districtLayout, contentLayout, clearPhoneView, clearIdCardView;//省市区布局
    private TextView cityTextView, districtTextView;//市辖区
    private EditText nameEdit,//收货人
            phoneEdit,
            idCardEdit,
            detailAddressEdit,//详细地址
            postCodeEdit;//邮政编码

    /**
     * Starts as the Intent value. bindAddressInfo replaces it with the server aid when that aid is
     * non-zero, and it is then sent as the aid in the update and delete requests.
     */
    private long addressId;//地址id
    /**
     * Zero means "not chosen". Picking a province resets cityId and districtId to 0, and
     * submitAddress rejects the form while any of the three is 0.
     */
    private long provinceId;//省id
    private long cityId;//市id
    private long districtId;//县区id
    /**
     * Set from the loaded details or from the IDCardActivity result, and copied into the update
     * request unchanged.
     */
    private String idcardFrontSide;//证件正面
    private String idcardBackSide;//证件反面
    /**
     * Overwritten from idCardEdit by fillUpdateAddress and by the ID-card row click, so the text
     * field is the value that gets sent.
     */
    private String receiverIdcard;//身份证号
    /**
     * Postcode from the last showRegion call. It only feeds postCodeEdit there.
     */
    private String originalZip;

    /**
     * Copied from the Intent in initData before any view exists, and applied to stateTextView
     * later in bindAddressInfo.
     */
    private boolean idCardState;
    // 省数据
    private BeanProvince provinceData;
    // 市数据
    private HashMap<Long, BeanCity> cityCache = new HashMap<>();
    // 市辖区数据
    private HashMap<Long, BeanDistrict> districtCache = new HashMap<>();
    private BeanUpdateAddress updateAddress;// 修改收货地址请求参数
    /**
     * Begins as an empty bean whose data is checked for null, so Back and the ID-card row still
     * work before the details reply arrives.
     */
    private BeanAddrInfo addrInfo = new BeanAddrInfo();// 收货地址信息
    /**
     * Kept in a field so onBackPressed can close an open picker instead of leaving the screen.
     */
    private AddrPicker pickerView;// 地址选择器
    private CommonDialog backDialog;
    /**
     * Set when a click needs a list not yet loaded. The next successful province, city or district
     * reply clears it and opens the picker for that level. A failed reply only shows a toast while
     * it is set, so the silent prefetch in initData stays quiet.
     */
    private boolean awaitingRegionData = false;//是否等待省市区数据

    /**
     * 根据输入内容填充修改地址请求
     */
    private void fillUpdateAddress() {
        // Created once and then reused, so every call overwrites the same bean with the current
        // form values.
        if (updateAddress == null) {
            updateAddress = new BeanUpdateAddress();
        }

        // The trimmed number is stored in the field as well as the request, so later code sees
        // what the user typed.
        receiverIdcard = idCardEdit.getText().toString().trim();// 收货人证件号码

        updateAddress.aid = addressId;// 地址id
        updateAddress.receiver = nameEdit.getText().toString().trim();// 收件人
        updateAddress.receiverPhone = phoneEdit.getText().toString().trim();// 电话
        // 收货地址
        updateAddress.provinceId = provinceId;// 省id
        updateAddress.cityId = cityId;// 市id
        updateAddress.districtId = districtId;// 区县id
        updateAddress.receiverAddress = detailAddressEdit.getText().toString().trim();// 详细地址
        // 收货人证件
        updateAddress.receiverIdcard = receiverIdcard;// 证件号码
        updateAddress.idcardBackSide = idcardBackSide;// 证件图片背面
        updateAddress.idcardFrontSide = idcardFrontSide;// 证件正面
        // Unlike the other text fields this one is not trimmed, so the 6-character check in
        // submitAddress counts any spaces.
        updateAddress.receiverZip = postCodeEdit.getText().toString();
        // Coordinates are never edited here. They are carried over from the loaded details so the
        // update keeps them.
        if (null != addrInfo.data) {
            updateAddress.latitude = addrInfo.data.latitude;
            updateAddress.longitude = addrInfo.data.longitude;
        }
    }

    /**
     * 更新收获地址界面的详情填充
     */
    private void bindAddressInfo() {
        // A zero aid means there is no saved address to delete, so the delete button is hidden and
        // addressId keeps its Intent value.
        long aid = addrInfo.data.aid;//地址id
        if (aid != 0) {
            addressId = aid;
        } else {
            deleteTextView.setVisibility(View.GONE);
        }

        idcardBackSide = addrInfo.data.idcardBackSide; // 证件图片反面图
        idcardFrontSide = addrInfo.data.idcardFrontSide;// 证件图片正面
        provinceId = addrInfo.data.provinceId;
        cityId = addrInfo.data.cityId;
        districtId = addrInfo.data.districtId;

        nameEdit.setText(addrInfo.data.receiver);//收货人
        phoneEdit.setText(addrInfo.data.receiverPhone);
        idCardEdit.setText(addrInfo.data.receiverIdcard);
        detailAddressEdit.setText(addrInfo.data.receiverAddress);//详细地址
        postCodeEdit.setText(addrInfo.data.receiverZip);//邮编
        // idCardState comes from the caller and only chooses the label; the ID-card data itself is
        // not checked here.
        if (idCardState) {
            // 获取过详细身份证信息
            stateTextView.setText(getString(R.string.user_my_idCard_detail1));
        } else {
            stateTextView.setText(getString(R.string.user_my_idCard_detail));
        }
        // Sets the region ids, labels, postcode and ID-card text again from the same bean and
        // makes the city and district rows visible.
        showRegion(addrInfo);
    }

    /**
     * 判断修改地址信息是否发生变化
     */
    private boolean isAddressChanged() {
        // Fills updateAddress first, so the comparison uses the current contents of the form.
        fillUpdateAddress();

        // Before the details load there is nothing to compare, so Back leaves without asking.
        if (addrInfo.data == null) {
            return false;
        }
        // Unchanged only when receiver, phone, postcode, street detail and all three region ids
        // match the loaded copy. A mismatch at any level falls through to true. The ID-card number
        // and photos are not compared, so editing only them does not trigger the back dialog.
        if (addrInfo.data.receiver.equals(updateAddress.receiver)) {
            if (addrInfo.data.receiverPhone != null && addrInfo.data.receiverPhone.equals(updateAddress.receiverPhone)) {
                // Compares against the raw postCodeEdit text, the same untrimmed value
                // fillUpdateAddress puts in receiverZip.
                if (addrInfo.data.receiverZip != null && addrInfo.data.receiverZip.equals(postCodeEdit.getText().toString())) {
                    if (addrInfo.data.receiverAddress.equals(updateAddress.receiverAddress)) {
                        if (addrInfo.data.provinceId == updateAddress.provinceId) {
                            if (addrInfo.data.cityId == updateAddress.cityId) {
                                if (addrInfo.data.districtId == updateAddress.districtId) {
                                    return false;
                                }
                            }

                        }
                    }
                }
            }
        }


        return true;
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns without sending.
     * The order is phone, name, ID card, region, street detail, then postcode.
     */
    private void submitAddress() {
        fillUpdateAddress();
        // An empty phone is caught first, so the length check below never sees an empty string.
        if (TextUtils.isEmpty(updateAddress.receiverPhone)) {
            ToastUtils.show(context.getApplicationContext(), getString(R.string.address_judge_phone));
            return;
        } else if (updateAddress.receiverPhone.length() == 11) {
            for (int i = 0; i < updateAddress.receiverPhone.length(); i++) {
                char ch = updateAddress.receiverPhone.charAt(i);
            }
        } else {
            ToastUtils.show(context, getString(R.string.address_receive_phone_not_11dig));
            return;
        }
        // 姓名
        if (!ProductUrlParser.isValidName(updateAddress.receiver)) {
            ToastUtils.show(context.getApplicationContext(), getString(R.string.address_judge_name));
            return;
        }
        // Reached only when ProductUrlParser.isValidName accepted the name.
        if (TextUtils.isEmpty(updateAddress.receiver)) {
            ToastUtils.show(context.getApplicationContext(), getString(R.string.address_name_error));
            return;
        }
        // 验证身份证信息
        if (!TextUtils.isEmpty(updateAddress.receiverIdcard) && (addrInfo.data == null || !updateAddress.receiverIdcard.equals(addrInfo.data.receiverIdcard))) {
            // Applied only when a number was entered and it differs from the loaded one, so an
            // unchanged stored number is never rechecked. The format, area, check-digit and
            // birthday checks run in that order, and each failure has its own message.
            if (!ProductUrlParser.isValidIdCardFormat(updateAddress.receiverIdcard)) {
                ToastUtils.show(getApplicationContext(), getString(R.string.address_idcare));
                return;
            }
            if (!ProductUrlParser.isValidIdCardArea(updateAddress.receiverIdcard)) {
                ToastUtils.show(getApplicationContext(), getString(R.string.address_id));
                return;
            }
            if (!ProductUrlParser.isValidIdCardCheck(updateAddress.receiverIdcard)) {
                ToastUtils.show(getApplicationContext(), getString(R.string.address_idcard));
                return;
            }
            if (!ProductUrlParser.isValidIdCardBirthday(updateAddress.receiverIdcard)) {
                ToastUtils.show(getApplicationContext(), getString(R.string.address_idcard_day));

                return;
            }

        }
        // 省市区
        if (provinceId == 0 || cityId == 0 || districtId == 0) {
            // The region ids are 0 until chosen. After a new province pick, for example, cityId
            // and districtId are 0 until the user picks both again.
            ToastUtils.show(context.getApplicationContext(), getString(R.string.address_judge_address));
            return;
        }
        // 详细地址
        if (TextUtils.isEmpty(updateAddress.receiverAddress)) {
            // receiverAddress was trimmed in fillUpdateAddress, so a detail made only of spaces
            // counts as empty.
            ToastUtils.show(context.getApplicationContext(), getString(R.string.address_judge_details));
            return;
        }
        // 邮编
        if (updateAddress.receiverZip.length()!=6) {
            // Exactly 6 characters are required; a 5-character value such as "10001" is rejected.
            // Picking a district fills this field from the item's zipCode.
            ToastUtils.show(context, getString(R.string.address_post_num_error));
            return;
        }
        // 保存
        try {
            // The analytics event is logged before the request. The update is tagged with TAG, and
            // its reply arrives in onEvent(BeanUpdateAddr).
            AnalyticsTracker.getInstance().trackEvent("11019.1.1", AppInfoUtil.getTrackParams());
            AddressApi.getInstance().updateAddress(updateAddress.toFieldMap(), TAG);
            LogUtil.debug("----------------------->>>>>json:" + updateAddress.toJson());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only after the details load. It copies the stored region into the id fields and labels,
     * and shows both lower region rows because a saved address has all three levels.
     */
    private void showRegion(BeanAddrInfo regionInfo) {
        provinceId = regionInfo.data.provinceId;
        cityId = regionInfo.data.cityId;
        districtId = regionInfo.data.districtId;
        originalZip = regionInfo.data.receiverZip;
        provinceTextView.setText(regionInfo.data.receiverProvince);
        cityTextView.setText(regionInfo.data.receiverCity);
        districtTextView.setText(regionInfo.data.receiverDistrict);
        // A null or empty stored postcode shows as an empty field.
        postCodeEdit.setText(TextUtils.isEmpty(originalZip) ? "" : originalZip);
        idCardEdit.setText(regionInfo.data.receiverIdcard);
        cityLayout.setVisibility(View.VISIBLE);
        districtLayout.setVisibility(View.VISIBLE);
    }

    private void showAddressPicker(final int type, final ArrayList<AddrItemInfo> items, long currAddressId) {
        // Hides the keyboard using the phone field's window token, which belongs to the same
        // window as the other fields, so the picker is not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
        // 隐藏输入法

        pickerView = new AddrPicker<>(this);
        // items is also captured by the listener below, which maps the chosen position back to an
        // AddrItemInfo.
        pickerView.setItems(items);
        pickerView.setTitle(getString(R.string.address_select_address));
        pickerView.setCyclic(false);
        // Preselects the current choice by position. With item ids [11, 12, 13] and currAddressId
        // 12, the first item increments tempOption to 1 and the second matches, so index 1 is
        // selected. An id that is not found, or an id of 0 or less, leaves index 0.
        int selectedOption = 0;
        if (currAddressId > 0) {
            int tempOption = 0;
            for (AddrItemInfo item : items) {
                if (item.addressId == currAddressId) {
                    selectedOption = tempOption;
                    break;
                }
                tempOption++;
                // Stops once every item has been checked. Without a match selectedOption stays 0.
                if (tempOption == items.size()) {
                    break;
                }
            }
        }
        pickerView.setSelectedIndex(selectedOption);
        pickerView.setOnAddressSelectListener(new AddrPicker.OnAddressSelectListener() {

            @Override
            public void onAddressSelected(int position) {
                AddrItemInfo item = items.get(position);

                // type 1 is a province pick. It clears the lower levels and the postcode and hides
                // the district row until a city is chosen.
                if (type == 1) {
                    provinceId = item.addressId;
                    cityId = 0;
                    districtId = 0;
                    provinceTextView.setText(item.addressName);
                    cityTextView.setText("");
                    cityLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.GONE);
                    postCodeEdit.setText("");
                } else if (type == 2) {
                    // type 2 is a city pick. It clears only the district and the postcode, which
                    // the district pick will fill.
                    cityId = item.addressId;
                    districtId = 0;
                    cityTextView.setText(item.addressName);
                    districtTextView.setText("");
                    districtLayout.setVisibility(View.VISIBLE);
                    postCodeEdit.setText("");
                } else {
                    // Any other type is a district pick, which also supplies the postcode for the
                    // 6-character check in submitAddress.
                    districtId = item.addressId;
                    districtTextView.setText(item.addressName);
                    postCodeEdit.setText(item.zipCode);
                }
            }
        });
        pickerView.show();
    }

    private void initData() {

        Intent intent = getIntent();
        // -1 marks a missing extra and is sent as the aid in the details request.
        addressId = intent.getLongExtra(EXTRA_AID_KEY, -1);
        idCardState = intent.getBooleanExtra(EXTRA_IDCARD_STATE_KEY, false);
        bsFlag = intent.getBooleanExtra(EXTRA_BS_FLAG_KEY, false);//是否是全球购商品
        // Opens the base-class progress display. The onEvent handlers close it with dismissDialog.
        show();
        // The province list is fetched up front, so the first province tap usually finds
        // provinceData already set.
        AddressApi.getInstance().getProvinces(); // 更新收货地址之前 ,需要获取省市信息

        Map<String, Object> params = new HashMap<>();
        // The reply arrives as a BeanAddrInfo event and fills the form through bindAddressInfo.
        params.put("aid", addressId);
        AddressApi.getInstance().getAddressInfo(params);
    }

    /**
     * Must run before any reply is handled, because bindAddressInfo and showRegion write into
     * these views.
     */
    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn); // 返回
        provinceTextView = (TextView) findViewById(R.id.addressTV); // 地址
        nameEdit = (EditText) findViewById(R.id.inputNameET);// 收货人
        phoneEdit = (EditText) findViewById(R.id.inputPhoneET);// 联系电话
        detailAddressEdit = (EditText) findViewById(R.id.inputDetailsAddressET);// 详细地址
        postCodeEdit = (EditText) findViewById(R.id.inputPostCodeET);// 邮政编码
        saveTextView = (TextView) findViewById(R.id.saveTV); // 保存
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);// 返回
        deleteTextView = (TextView) findViewById(R.id.userAddressDeleteTV);
        idCardDetailLayout = (RelativeLayout) findViewById(R.id.idCardDetailRL);
        stateTextView = (TextView) findViewById(R.id.stateTV);
        defaultLayout = (RelativeLayout) findViewById(R.id.isDefaultRL); // 设置为默认地址
        findViewById(R.id.locationTV).setVisibility(View.GONE);
        findViewById(R.id.rightIV).setVisibility(View.VISIBLE);
        clearPhoneView = findViewById(R.id.clearIV);
        clearIdCardView = findViewById(R.id.clearIcCardIV);
        cityLayout = findViewById(R.id.cityLL);
        districtLayout = findViewById(R.id.districtLL);
        cityTextView = (TextView) findViewById(R.id.cityTV);
        districtTextView = (TextView) findViewById(R.id.districtTV);
        idCardEdit = (EditText) findViewById(R.id.idCardTV);//证件号码
        contentLayout = findViewById(R.id.contentRL); // 空白区域
        cityTextView.setOnClickListener(this);
        districtTextView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        provinceTextView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        idCardDetailLayout.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        clearIdCardView.setOnClickListener(this);

        // The default-address row is not offered when editing.
        defaultLayout.setVisibility(View.GONE);// 设为默认选项,隐藏

        // Shows the clear icon only while the phone field has text. The clearIV click empties the
        // field, which hides the icon again through this watcher.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    clearPhoneView.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneView.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Does the same for the ID-card field and its clearIcCardIV icon.
        idCardEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    clearIdCardView.setVisibility(View.VISIBLE);
                } else {
                    clearIdCardView.setVisibility(View.INVISIBLE);
                }

            }
        });
        // bsFlag is read in initData, which onCreate calls first, so it is already set here.
        if (bsFlag) {
            findViewById(R.id.tvTipsClearance).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvTipsClearance).setVisibility(View.GONE);
        }
    }

    /**
     * 显示删除地址对话框
     */
    private void showDeleteDialog(final long aid) {
        // The aid is captured when the dialog is built. Only the confirm button acts; cancel and
        // outside taps just close the dialog.
        final CommonDialog dialog = new CommonDialog.CommonDialogBuilder().setContext(context)
                .setTitle(R.string.text_notify).setTitleGravity(Gravity.CENTER).setContent(R.string.address_delete)
                .setContentGravity(Gravity.CENTER).setCancelable(true).setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).build();

        dialog.setOnButtonClickListener(new DialogButtonListener() {
            @Override
            public void onButtonClick(int bindid, int dialogid, Dialog clickedDialog) {
                if (dialogid == Dialog.BUTTON_POSITIVE) {
                    // Opened before the request; onEvent(BeanDeleteAddrResult) calls
                    // dismissDialog.
                    show();
                    Map<String, Object> params = new HashMap<>();
                    params.put("aid", aid);
                    AddressApi.getInstance().deleteAddress(params);

                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Built once and reused on later Back presses. Its buttons report to this activity's
     * onButtonClick.
     */
    private void showBackDialog() {
        if (null == backDialog) {
            backDialog = new CommonDialog.CommonDialogBuilder().setContext(this)
                    .setContent(R.string.address_no_save_back_hint)
                    .setPositiveButton(R.string.text_yes)
                    .setNegativeButton(R.string.text_no)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
            backDialog.setOnButtonClickListener(this);
        }
        backDialog.show();
    }

    @Override
    public void onButtonClick(int id, int button, Dialog dialog) {
        // Calls the superclass directly so the change check in this class's onBackPressed does not
        // reopen the dialog. Any other button just leaves the dialog closed.
        if (button == Dialog.BUTTON_POSITIVE) {
            //点击了确定：放弃修改，返回上个页面
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 500 is the request code used when starting IDCardActivity.
        // The extra names match the ones put on that Intent.
        if (-1 == resultCode && requestCode == 500) {
            if (data != null) {
                idcardFrontSide = data.getStringExtra("EXTRA_IDCARDF_RONTSIDE");
                idcardBackSide = data.getStringExtra("EXTRA_IDCARD_BACKSIDE");
                receiverIdcard = data.getStringExtra("EXTRA_RECEIVER_IDCARD");
                stateTextView.setText(getString(R.string.user_my_idCard_detail1));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker, then asks about unsaved edits, and only then leaves.
        if (pickerView != null && pickerView.isShowing()) {
            pickerView.dismiss();
        } else {
            if (isAddressChanged()) {//当前收货地址信息发生变化，提示是否保存
                showBackDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:// 返回上一页
                onBackPressed();
                break;
            case R.id.userAddressDeleteTV:// 删除地址
                // The extra is present only when the caller passes the list size. Without it,
                // deletion is always offered.
                if (getIntent().hasExtra("listSize")) { // 来自地址列表的编辑
                    int listSize = getIntent().getIntExtra("listSize", -1);// 地址列表的大小
                    // More than one address can be deleted, and exactly one gets the "last one"
                    // toast. Other values, such as the -1 default, do nothing.
                    if (listSize > 1) {
                        showDeleteDialog(addressId);

                    } else if (listSize == 1) {
                        ToastUtils.show(context, getString(R.string.address_delete_lastOne));

                    }
                } else {
                    showDeleteDialog(addressId);
                }

                break;
            case R.id.saveTV: // 保存修改的地址
                submitAddress();
                break;
            case R.id.addressTV:// 选择收货地址
                // With provinces loaded the picker opens at once. Otherwise initData runs again,
                // sending both the province and the details requests, and the province reply opens
                // the picker because the flag is set.
                if (provinceData != null) {
                    showAddressPicker(1, provinceData.data, provinceId);
                } else {
                    awaitingRegionData = true;
                    initData();
                }

                break;
            case R.id.cityTV:// 选择市辖区域
                // Cities are cached under their parent province id. For example, after province 5
                // loads its list, later taps with provinceId 5 skip the network.
                if (cityCache.containsKey(provinceId)) {
                    BeanCity cityCacheData = cityCache.get(provinceId);
                    showAddressPicker(2, cityCacheData.data, cityId);
                } else {
                    // The flag makes onEvent(BeanCity) open the picker with cityId as the current
                    // choice.
                    awaitingRegionData = true;
                    show();
                    Map<String, Object> params = new HashMap<>();
                    params.put("provinceId", provinceId);
                    AddressApi.getInstance().getCities(params);
                }
                break;
            case R.id.districtTV://选择县区县辖区域
                // Districts are cached the same way, keyed by city id.
                if (districtCache.containsKey(cityId)) {
                    BeanDistrict districtCacheData = districtCache.get(cityId);
                    showAddressPicker(3, districtCacheData.data, districtId);
                } else {
                    awaitingRegionData = true;
                    show();
                    Map<String, Object> params = new HashMap<>();
                    params.put("cityId", cityId);
                    AddressApi.getInstance().getDistricts(params);
                }
                break;
            case R.id.idCardDetailRL:
                // 点击跳转身份 信息界面
                if (addrInfo.data == null) {
                    return;
                }
                // A receiver name is required before the ID-card screen opens. The current ID text
                // is also saved to receiverIdcard.
                String receiverName = nameEdit.getText().toString().trim();
                receiverIdcard = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(receiverName)) {
                    ToastUtils.show(context, getString(R.string.user_address_name_new_null));
                    return;
                }
                String frontSide;
                String backSide;
                String idCard;
                Intent it = new Intent(context, IDCardActivity.class);
                // Values held by this activity (set by an earlier IDCardActivity result) take
                // precedence over the loaded address. The loaded values are the fallback.
                if (!TextUtils.isEmpty(idcardFrontSide)) {
                    frontSide = idcardFrontSide;
                } else {
                    frontSide = addrInfo.data.idcardFrontSide;
                }
                if (!TextUtils.isEmpty(idcardBackSide)) {
                    backSide = idcardBackSide;
                } else {
                    backSide = addrInfo.data.idcardBackSide;
                }

                if (!TextUtils.isEmpty(receiverIdcard)) {
                    idCard = receiverIdcard;
                } else {
                    idCard = addrInfo.data.receiverIdcard;
                }
                // Stops only when the field is empty and no number was stored either.
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.show(context, getString(R.string.user_address_idcare_null));
                    return;
                }
                // Runs the same four checks as submitAddress, and only for a number that differs
                // from the stored one.
                if (!idCard.equals(addrInfo.data.receiverIdcard)) {
                    if (!ProductUrlParser.isValidIdCardFormat(idCard)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.address_idcare));
                        return;
                    }
                    if (!ProductUrlParser.isValidIdCardArea(idCard)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.address_id));
                        return;
                    }
                    if (!ProductUrlParser.isValidIdCardCheck(idCard)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.address_idcard));
                        return;
                    }
                    if (!ProductUrlParser.isValidIdCardBirthday(idCard)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.address_idcard_day));

                        return;
                    }

                }

                LogUtil.debug("idcardFrontSide:" + frontSide + ", idcardBackSide:" + backSide);

                // These extra names are the ones onActivityResult reads back, so they must stay in
                // step.
                it.putExtra("EXTRA_IDCARDF_RONTSIDE", frontSide);
                it.putExtra("EXTRA_IDCARD_BACKSIDE", backSide);
                it.putExtra("EXTRA_RECEIVER_IDCARD", idCard);
                it.putExtra("EXTRA_USER", receiverName);//用户名

                // Sent as a String here, although the incoming EXTRA_AID is read as a long.
                it.putExtra("EXTRA_AID", String.valueOf(addressId));
                it.putExtra("EXTRA", "FROM_UPDATE");
                // 500 is the request code that onActivityResult checks.
                startActivityForResult(it, 500);
                break;
            case R.id.clearIV:
                phoneEdit.setText("");
                break;
            case R.id.clearIcCardIV:
                idCardEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * initData runs before initView and already sends requests. The replies are delivered only
     * after onResume registers with EventBus, by which time the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_updata_activity_new);
        initData();
        initView();
    }

    public void onEvent(BeanUpdateAddr event) {
        // Update replies with a different tag are ignored.
        if (event == null || !event.isEquals(TAG)) {
            return;
        }
        // network success
        if (event.isSuccessCode() && event.data != null) {
            // Only a result of "true" counts as saved. A successful reply with any other result
            // shows nothing and leaves the screen open.
            if ("true".equals(event.data.result)) {
                ToastUtils.showSuccess(context, getString(R.string.updata_success));
                Intent resultIntent = new Intent();
                resultIntent.putExtra("From", "UPDATE_ADDR");
                // Returns result code 0 (the value of Activity.RESULT_CANCELED) together with
                // From=UPDATE_ADDR. A caller has to check that extra rather than the code.
                setResult(0, resultIntent);
                finish();
            }
        } else if (event.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.show(context, event.desc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While unregistered, no onEvent method here receives events, so replies posted while
        // paused are not seen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * 删除地址结果
     */
    public void onEvent(BeanDeleteAddrResult event) {
        // There is no tag filter, so any BeanDeleteAddrResult delivered while resumed closes the
        // progress display and may finish this screen.
        dismissDialog();

        if (event.isSuccessCode()) {
            ToastUtils.showSuccess(context, event.desc);
            finish();
        } else if (event.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    // 省、市、市辖区三种等级的数据，均只返回成功、错误（网络、数据）两种状态

    /**
     * 省
     */
    public void onEvent(BeanProvince event) {
        dismissDialog();

        // The list is kept even when no picker is waiting, so the next province tap can open it at
        // once.
        if (event.isSuccessCode()) {
            provinceData = event;
            if (awaitingRegionData) {
                awaitingRegionData = false;
                showAddressPicker(1, event.data, provinceId);
            }
        } else if (awaitingRegionData) {
            // isErrorCode selects the network message; any other failure shows the generic region
            // failure message.
            ToastUtils.show(AddressUpdateActivity.this, getString(event.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_fail));
        }
    }

    /**
     * 收货地址详情
     * failed------网络错误、返回错误
     */
    public void onEvent(BeanAddrInfo event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            // Replaces the empty starting bean, which enables the change check and the ID-card
            // row.
            addrInfo = event;
            bindAddressInfo();
        } else {
            ToastUtils.show(AddressUpdateActivity.this, getString(event.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_detalis_fail));
        }
    }

    /**
     * 市
     */
    public void onEvent(BeanCity event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            // An empty list returns before caching, so nothing is stored for that parent and
            // awaitingRegionData stays set.
            if (event.data.isEmpty()) {
                return;
            }
            // The cache key is the first item's parentAddressId, which the cityTV click matches
            // against provinceId. An existing entry is not replaced.
            if (!cityCache.containsKey(event.data.get(0).parentAddressId)) {
                cityCache.put(event.data.get(0).parentAddressId, event);
            }
            if (awaitingRegionData) {
                awaitingRegionData = false;
                // The picker opens with the current cityId selected. For a newly chosen province
                // that id is 0, so index 0 is preselected.
                showAddressPicker(2, event.data, cityId);
            }
        } else if (awaitingRegionData) {
            ToastUtils.show(AddressUpdateActivity.this, getString(event.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_fail));
        }
    }

    /**
     * 县
     */
    public void onEvent(BeanDistrict event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            // Same empty-list rule as cities: no cache entry is made and no picker opens.
            if (event.data.isEmpty()) {
                return;
            }
            // Keyed by the parent city id, which is what the districtTV click looks up with
            // cityId.
            if (!districtCache.containsKey(event.data.get(0).parentAddressId)) {
                districtCache.put(event.data.get(0).parentAddressId, event);
            }
            if (awaitingRegionData) {
                awaitingRegionData = false;
                showAddressPicker(3, event.data, districtId);
            }
        } else if (awaitingRegionData) {
            ToastUtils.show(AddressUpdateActivity.this, getString(event.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_fail));
        }
    }
}
