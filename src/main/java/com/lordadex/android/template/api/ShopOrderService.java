package com.lordadex.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.lordadex.android.template.bean.BaseResult;
import com.lordadex.android.template.bean.BeanAddComment;
import com.lordadex.android.template.bean.BeanCommentList;
import com.lordadex.android.template.bean.BeanFeePage;
import com.lordadex.android.template.bean.BeanOrderCancel;
import com.lordadex.android.template.bean.BeanOrderCardCouponDetail;
import com.lordadex.android.template.bean.BeanOrderClose;
import com.lordadex.android.template.bean.BeanOrderConfirmReceive;
import com.lordadex.android.template.bean.BeanOrderCount;
import com.lordadex.android.template.bean.BeanOrderDetailInfo;
import com.lordadex.android.template.bean.BeanOrderList;
import com.lordadex.android.template.bean.BeanOrderPayType;
import com.lordadex.android.template.bean.BeanOrderRefund;
import com.lordadex.android.template.bean.BeanOrderRefundTypes;
import com.lordadex.android.template.bean.BeanPayInfo;
import com.lordadex.android.template.bean.BeanPayResult;
import com.lordadex.android.template.bean.BeanPreCardReduce;
import com.lordadex.android.template.bean.BeanUncommentList;
import com.lordadex.android.template.bean.OrderLogisticsResponse;
import com.lordadex.android.template.bean.UMPayBean;
import com.lordadex.android.template.bean.param.ParamAddComment;
import com.lordadex.android.template.bean.param.ParamCommentList;
import com.lordadex.android.template.bean.param.ParamOrderCancel;
import com.lordadex.android.template.bean.param.ParamOrderDetail;
import com.lordadex.android.template.bean.param.ParamOrderFilter;
import com.lordadex.android.template.bean.param.ParamOrderPay;
import com.lordadex.android.template.bean.param.ParamOrderPayTypes;
import com.lordadex.android.template.bean.param.ParamOrderSubmit;
import com.lordadex.android.template.bean.param.ParamPayResult;
import com.lordadex.android.wxapi.bean.ABCPayBean;
import com.lordadex.android.wxapi.bean.BNPLPayBean;
import com.lordadex.android.wxapi.bean.BOCPayBean;
import com.lordadex.android.wxapi.bean.BeanAliPay;
import com.lordadex.android.wxapi.bean.BeanWXPay;
import com.lordadex.android.wxapi.bean.BestPayBean;
import com.lordadex.android.wxapi.bean.CCBPayBean;
import com.lordadex.android.wxapi.bean.CITICBPayBean;
import com.lordadex.android.wxapi.bean.CMBPayBean;
import com.lordadex.android.wxapi.bean.UnionPayBean;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：商城订单服务API（确认订单、支付、订单列表与详情、售后、物流、评价）
 */
@Manager
public interface ShopOrderService {

    //确认订单：按所选地址、优惠券、红包、预付卡、积分计算费用
    @POST("/app/api/v1/order/feePage")
    @Extra
    Call<BeanFeePage> fetchFeePage(@Body ParamOrderSubmit param);

    //提交订单（JSON字符串）
    @POST("/app/api/v1/order/submit")
    Call<BeanPayInfo> submitOrder(@Body RequestBody body);

    //订单可用的支付方式
    @POST("/app/api/v1/order/payTypes")
    Call<BeanOrderPayType> fetchPayTypes(@Body ParamOrderPayTypes param);

    //支付结果
    @POST("/app/api/v1/pay/result")
    Call<BeanPayResult> fetchPayResult(@Body ParamPayResult param);

    //支付宝支付参数
    @POST("/app/api/v1/pay/alipay")
    Call<BeanAliPay> payByAlipay(@Body ParamOrderPay param);

    //微信支付参数
    @POST("/app/api/v1/pay/wechat")
    Call<BeanWXPay> payByWechat(@Body ParamOrderPay param);

    //微信小程序下单支付参数
    @POST("/app/api/v1/pay/miniProgram")
    Call<BeanWXPay> payByMiniProgram(@Body ParamOrderPay param);

    //银联支付流水号
    @POST("/app/api/v1/pay/unionpay")
    Call<UnionPayBean> payByUnionPay(@Body ParamOrderPay param);

    //翼支付
    @POST("/app/api/v1/pay/bestpay")
    Call<BestPayBean> payByBestPay(@Body ParamOrderPay param);

    //建设银行
    @POST("/app/api/v1/pay/ccb")
    Call<CCBPayBean> payByCcb(@Body ParamOrderPay param);

    //招商银行一网通
    @POST("/app/api/v1/pay/cmb")
    Call<CMBPayBean> payByCmb(@Body ParamOrderPay param);

    //中国银行
    @POST("/app/api/v1/pay/boc")
    Call<BOCPayBean> payByBoc(@Body ParamOrderPay param);

    //交通银行
    @POST("/app/api/v1/pay/bocom")
    Call<BaseResult> payByBocom(@Body ParamOrderPay param);

    //和包
    @POST("/app/api/v1/pay/umpay")
    Call<UMPayBean> payByUmPay(@Body ParamOrderPay param);

    //先享后付
    @POST("/app/api/v1/pay/bnpl")
    Call<BNPLPayBean> payByBnpl(@Body ParamOrderPay param);

    //农业银行
    @POST("/app/api/v1/pay/abc")
    Call<ABCPayBean> payByAbc(@Body ParamOrderPay param);

    //中信银行
    @POST("/app/api/v1/pay/citic")
    Call<CITICBPayBean> payByCitic(@Body ParamOrderPay param);

    //支付成功页：预付卡抵扣与会员积分
    @POST("/app/api/v1/order/payInfo")
    Call<BeanPreCardReduce> fetchPayInfo(@Body Map<String, Object> params);

    //各状态的订单数
    @GET("/app/api/v1/order/count")
    Call<BeanOrderCount> fetchOrderCount();

    //订单列表（状态、分页、筛选、排序）
    @POST("/app/api/v1/order/list")
    @Extra
    Call<BeanOrderList> fetchOrderList(@Body ParamOrderFilter param);

    //订单列表（参数同上，以Map传）
    @POST("/app/api/v1/order/list")
    @Extra
    Call<BeanOrderList> fetchOrderList(@Body Map<String, Object> params);

    //订单详情
    @POST("/app/api/v1/order/detail")
    Call<BeanOrderDetailInfo> fetchOrderDetail(@Body ParamOrderDetail param);

    //卡券订单详情
    @POST("/app/api/v1/order/cardCouponDetail")
    Call<BeanOrderCardCouponDetail> fetchCardCouponDetail(@Body Map<String, Object> params);

    //待支付订单超时关闭
    @GET("/app/api/v1/order/expire")
    Call<BeanOrderClose> expireOrder(@Query("orderNo") String orderNo);

    //取消订单
    @POST("/app/api/v1/order/cancel")
    Call<BeanOrderCancel> cancelOrder(@Body ParamOrderCancel param);

    //取消待发货包裹：可选的退款原因
    @POST("/app/api/v1/order/refundTypes")
    @Extra
    Call<BeanOrderRefundTypes> fetchRefundTypes(@Query("omsPackageCode") String omsPackageCode, @Body Map<String, Object> params);

    //申请退款
    @POST("/app/api/v1/order/refund")
    Call<BeanOrderRefund> refund(@Query("afterSalesNo") String afterSalesNo, @Body Map<String, Object> params);

    //关闭售后
    @GET("/app/api/v1/order/afterSale/close")
    @Extra
    Call<BaseResult> closeAfterSale(@Query("afterSalesNo") String afterSalesNo);

    //确认收货
    @POST("/app/api/v1/order/confirmReceive")
    Call<BeanOrderConfirmReceive> confirmReceive(@Body Map<String, Object> params);

    //物流（按包裹）
    @GET("/app/api/v1/order/logistics")
    Call<OrderLogisticsResponse> fetchLogistics(@Query("orderNo") String orderNo);

    //评价列表：isComment为0待评价，1已评价
    @POST("/app/api/v1/order/comment/list")
    @Extra
    Call<BeanCommentList> fetchCommentList(@Body ParamCommentList param);

    //待评价商品列表
    @POST("/app/api/v1/order/comment/uncommentList")
    @Extra
    Call<BeanUncommentList> fetchUncommentList(@Body ParamCommentList param);

    //发表评价
    @POST("/app/api/v1/order/comment/add")
    Call<BeanAddComment> addComment(@Body ParamAddComment param);
}
