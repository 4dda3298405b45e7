package com.lordadex.android.afudaojia.api;

import com.lordadex.android.afudaojia.bean.AffoBeanGoPay;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderCancel;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderCatchDetail;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderConfirmReceive;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderCreate;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderDetail;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderList;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderPreInfo;
import com.lordadex.android.afudaojia.bean.AffoBeanPayResult;
import com.lordadex.android.afudaojia.bean.AffoBeanPayTypes;
import com.dranerel.annotation.Manager;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：到家订单与支付服务API，请求体为JSON
 */
@Manager
public interface AffoOrderService {

    //订单预览（确认订单页）
    @POST("/app/api/v1/affo/order/preInfo")
    Call<AffoBeanOrderPreInfo> getOrderPreInfo(@Body RequestBody body);

    //提交订单
    @POST("/app/api/v1/affo/order/create")
    Call<AffoBeanOrderCreate> commitOrder(@Body RequestBody body);

    //订单列表
    @POST("/app/api/v1/affo/order/list")
    Call<AffoBeanOrderList> getOrderList(@Body RequestBody body);

    //订单详情
    @POST("/app/api/v1/affo/order/detail")
    Call<AffoBeanOrderDetail> getOrderDetail(@Body RequestBody body);

    //订单跟踪
    @POST("/app/api/v1/affo/order/track")
    Call<AffoBeanOrderCatchDetail> getOrderCatchDetail(@Body RequestBody body);

    //取消订单
    @POST("/app/api/v1/affo/order/cancel")
    Call<AffoBeanOrderCancel> cancelOrder(@Body RequestBody body);

    //确认收货
    @POST("/app/api/v1/affo/order/confirmReceive")
    Call<AffoBeanOrderConfirmReceive> confirmReceive(@Body RequestBody body);

    //支付方式
    @POST("/app/api/v1/affo/pay/types")
    Call<AffoBeanPayTypes> getPayTypes();

    //订单的支付信息（支付单号、金额）
    @POST("/app/api/v1/affo/pay/info")
    Call<AffoBeanGoPay> getPayInfo(@Body RequestBody body);

    //查询订单的支付结果
    @POST("/app/api/v1/affo/pay/result")
    Call<AffoBeanPayResult> queryPayResult(@Body RequestBody body);
}
