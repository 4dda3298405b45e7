package com.lordadex.android.template.addr.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：商城收货地址服务API（地址的增删改查、省市区、身份证信息）
 */
@Manager
public interface ShopAddressService {

    //收货地址列表
    @POST("/app/api/v1/address/list")
    Call<BeanAllAddrResponse> getAddressList();

    //收货地址详情
    @POST("/app/api/v1/address/detail")
    Call<BeanAddrInfo> getAddressInfo(@Body Map<String, Object> params);

    //新增收货地址
    @POST("/app/api/v1/address/add")
    @Extra
    Call<BeanAddAddr> addAddress(@Body Map<String, String> fields);

    //修改收货地址
    @POST("/app/api/v1/address/update")
    @Extra
    Call<BeanUpdateAddr> updateAddress(@Body Map<String, String> fields);

    //删除收货地址
    @POST("/app/api/v1/address/delete")
    Call<BeanDeleteAddrResult> deleteAddress(@Body Map<String, Object> params);

    //设置默认收货地址
    @POST("/app/api/v1/address/setDefault")
    Call<BeanSetDefaultAddrResponse> setDefaultAddress(@Body Map<String, Object> params);

    //省份列表
    @POST("/app/api/v1/address/provinces")
    Call<BeanProvince> getProvinces();

    //省份下的城市列表
    @POST("/app/api/v1/address/cities")
    Call<BeanCity> getCities(@Body Map<String, Object> params);

    //城市下的区县列表
    @POST("/app/api/v1/address/districts")
    Call<BeanDistrict> getDistricts(@Body Map<String, Object> params);

    //按省市区名称查询三级地址id
    @POST("/app/api/v1/address/position")
    Call<BeanPosotionAddr> getPositionAddress(@Body Map<String, Object> params);

    //提交收货人身份证信息
    @POST("/app/api/v1/address/idcard")
    Call<BeanResult> submitIdCard(@Body Map<String, Object> params);
}
