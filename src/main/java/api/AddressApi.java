/*
 * Wraps two address back ends behind one singleton. Each method builds a call from a freshly
 * created service interface and hands it to ApiClient.enqueue, which later posts the parsed bean
 * on the EventBus. Nothing is returned: callers subscribe to the bean type and, where a tag is
 * passed, use the bean's extra to match a result to its request. The AffoAddressService calls send
 * the caller's JSON string as the request body, while the ShopAddressService calls send maps of
 * fields or values.
 */
package api;

import com.lordadex.android.afudaojia.api.AffoAddressService;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressList;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressResult;
import com.lordadex.android.afudaojia.bean.AffoBeanCityList;
import com.lordadex.android.afudaojia.bean.AffoBeanDefaultAddress;
import com.lordadex.android.template.addr.api.ShopAddressService;
import com.lordadex.android.template.bean.BeanAddAddr;
import com.lordadex.android.template.bean.BeanAddrInfo;
import com.lordadex.android.template.bean.BeanAllAddrResponse;
import com.lordadex.android.template.bean.BeanCity;
import com.lordadex.android.template.bean.BeanDeleteAddrResult;
import com.lordadex.android.template.bean.BeanDistrict;
import com.lordadex.android.template.bean.BeanPosotionAddr;
import com.lordadex.android.template.bean.BeanProvince;
import com.lordadex.android.template.bean.BeanResult;
import com.lordadex.android.template.bean.BeanSetDefaultAddrResponse;
import com.lordadex.android.template.bean.BeanUpdateAddr;

import java.util.HashMap;
import java.util.Map;


/**
 * 收货地址请求：到家地址（AffoAddressService，请求体为JSON字符串）和商城地址（ShopAddressService），
 * 结果以对应的bean发出，extra为调用方的tag
 */
public class AddressApi {


    /**
     * Holds no state besides the instance itself; every request goes through ApiClient, so there
     * is nothing to reset between calls.
     */
    private static final AddressApi INSTANCE = new AddressApi();

    public static AddressApi getInstance() {
        return INSTANCE;
    }

    private AffoAddressService affoService() {
        // Created on every call instead of cached, so a request made after the server host changes
        // goes to the new host.
        return ApiClient.getInstance().create(AffoAddressService.class);
    }

    private ShopAddressService shopService() {
        return ApiClient.getInstance().create(ShopAddressService.class);
    }

    // ========== 到家 ==========

    /**
     * 到家收货地址列表，结果以AffoBeanAddressList发出
     */
    public void getAddressList(String json) {
        // The JSON string is sent unchanged as the body; no extra is attached, so concurrent list
        // requests look the same to subscribers.
        ApiClient.getInstance().enqueue(affoService().getAddressList(ApiClient.jsonBody(json)), AffoBeanAddressList.class, null);
    }

    /**
     * 默认收货地址，结果以AffoBeanDefaultAddress发出
     */
    public void getDefaultAddress(String json) {
        ApiClient.getInstance().enqueue(affoService().getDefaultAddress(ApiClient.jsonBody(json)), AffoBeanDefaultAddress.class, null);
    }

    /**
     * 新增到家地址，结果以AffoBeanAddressResult发出
     */
    public void addAddress(String json, Object tag) {
        // Add, update and delete all emit AffoBeanAddressResult, so a subscriber can tell them
        // apart only by the tag passed here; with a null tag they look the same.
        ApiClient.getInstance().enqueue(affoService().addAddress(ApiClient.jsonBody(json)), AffoBeanAddressResult.class, tag);
    }

    public void updateAddress(String json, Object tag) {
        ApiClient.getInstance().enqueue(affoService().updateAddress(ApiClient.jsonBody(json)), AffoBeanAddressResult.class, tag);
    }

    public void deleteAddress(String json, Object tag) {
        ApiClient.getInstance().enqueue(affoService().deleteAddress(ApiClient.jsonBody(json)), AffoBeanAddressResult.class, tag);
    }

    /**
     * 可配送的城市列表，结果以AffoBeanCityList发出，extra为showPicker（收到后是否打开选择器）
     */
    public void getCityList(boolean showPicker) {
        // The boolean is autoboxed into extra, so a subscriber reads it back from the bean's extra
        // as a Boolean.
        ApiClient.getInstance().enqueue(affoService().getCityList(), AffoBeanCityList.class, showPicker);
    }

    // ========== 商城 ==========

    /**
     * 商城收货地址列表，结果以BeanAllAddrResponse发出
     */
    public void getAddressList() {
        // This no-argument overload goes to the shop service, while the overload taking a JSON
        // string goes to the Affo service, and the two emit different bean types.
        ApiClient.getInstance().enqueue(shopService().getAddressList(), BeanAllAddrResponse.class, null);
    }

    /**
     * 地址详情（参数aid），结果以BeanAddrInfo发出
     */
    public void getAddressInfo(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(shopService().getAddressInfo(params), BeanAddrInfo.class, null);
    }

    public void addAddress(HashMap<String, String> fields, Object tag) {
        // Shares its name with the JSON-based addAddress, but the HashMap argument selects the
        // shop service, and the result is BeanAddAddr rather than AffoBeanAddressResult.
        ApiClient.getInstance().enqueue(shopService().addAddress(fields), BeanAddAddr.class, tag);
    }

    public void updateAddress(HashMap<String, String> fields, Object tag) {
        ApiClient.getInstance().enqueue(shopService().updateAddress(fields), BeanUpdateAddr.class, tag);
    }

    public void deleteAddress(Map<String, Object> params) {
        // Unlike add and update, delete and set-default take no tag, so their results reach
        // subscribers with extra null.
        ApiClient.getInstance().enqueue(shopService().deleteAddress(params), BeanDeleteAddrResult.class, null);
    }

    public void setDefaultAddress(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(shopService().setDefaultAddress(params), BeanSetDefaultAddrResponse.class, null);
    }

    public void getProvinces() {
        // The province list takes no parameters and is the top level for the city and district
        // requests below.
        ApiClient.getInstance().enqueue(shopService().getProvinces(), BeanProvince.class, null);
    }

    /**
     * 省份下的城市（参数provinceId），结果以BeanCity发出
     */
    public void getCities(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(shopService().getCities(params), BeanCity.class, null);
    }

    /**
     * 城市下的区县（参数cityId），结果以BeanDistrict发出
     */
    public void getDistricts(Map<String, Object> params) {
        // BeanCity and BeanDistrict are distinct types, so city and district replies never reach
        // each other's subscribers even though neither carries a tag.
        ApiClient.getInstance().enqueue(shopService().getDistricts(params), BeanDistrict.class, null);
    }

    /**
     * 按省市区名称（provinceName、cityName、districtName）查三级地址id，结果以BeanPosotionAddr发出
     */
    public void getPositionAddress(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(shopService().getPositionAddress(params), BeanPosotionAddr.class, null);
    }

    /**
     * 提交收货人身份证信息，结果以BeanResult发出
     */
    public void submitIdCard(Map<String, Object> params) {
        // Result is BeanResult with extra null; CartApi.updateCart and
        // ApiClient.subscribeArrivalNotice also emit BeanResult, so subscribers of that type
        // receive all three.
        ApiClient.getInstance().enqueue(shopService().submitIdCard(params), BeanResult.class, null);
    }
}
