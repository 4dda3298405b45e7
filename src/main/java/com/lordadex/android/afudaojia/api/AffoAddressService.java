package com.lordadex.android.afudaojia.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressList;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressResult;
import com.lordadex.android.afudaojia.bean.AffoBeanCityList;
import com.lordadex.android.afudaojia.bean.AffoBeanDefaultAddress;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：到家收货地址服务API，请求体为各请求bean的JSON
 */
@Manager
public interface AffoAddressService {

    //收货地址列表
    @POST("/app/api/v1/affo/address/list")
    Call<AffoBeanAddressList> getAddressList(@Body RequestBody body);

    //默认收货地址
    @POST("/app/api/v1/affo/address/default")
    Call<AffoBeanDefaultAddress> getDefaultAddress(@Body RequestBody body);

    //新增收货地址
    @POST("/app/api/v1/affo/address/add")
    @Extra
    Call<AffoBeanAddressResult> addAddress(@Body RequestBody body);

    //修改收货地址
    @POST("/app/api/v1/affo/address/update")
    @Extra
    Call<AffoBeanAddressResult> updateAddress(@Body RequestBody body);

    //删除收货地址
    @POST("/app/api/v1/affo/address/delete")
    @Extra
    Call<AffoBeanAddressResult> deleteAddress(@Body RequestBody body);

    //可配送的城市列表
    @POST("/app/api/v1/affo/address/cityList")
    @Extra
    Call<AffoBeanCityList> getCityList();
}
