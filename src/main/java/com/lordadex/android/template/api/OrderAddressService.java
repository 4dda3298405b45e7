package com.lordadex.android.template.api;

import com.dranerel.annotation.Manager;
import com.lordadex.android.template.bean.BeanAddrInfo;
import com.lordadex.android.template.bean.BeanUpdateId;
import com.lordadex.android.template.bean.ShopListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 描述：确认订单页的收货地址服务API（默认地址、选择地址、收货人身份证、预约自提门店）
 */
@Manager
public interface OrderAddressService {

    //默认收货地址
    @GET("/app/api/v1/address/default")
    Call<BeanAddrInfo> fetchDefaultAddress();

    //选择收货地址（参数aid）
    @POST("/app/api/v1/address/select")
    Call<BeanAddrInfo> selectAddress(@Body Map<String, Object> params);

    //补填收货人身份证号（参数aid、receiverIdcard、receiver）
    @POST("/app/api/v1/address/updateIdCard")
    Call<BeanUpdateId> updateReceiverIdCard(@Body Map<String, Object> params);

    //预约自提：提货人与可选门店
    @GET("/app/api/v1/address/appointShops")
    Call<ShopListResponse> fetchAppointShops();
}
