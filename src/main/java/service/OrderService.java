/*
 * Gathers ShopOrderService calls for checkout, payment, orders, after-sales, logistics and
 * comments. Each method enqueues exactly one call through ApiClient with the bean class its reply
 * is read into. Extras are null unless a tag, package code, comment status or class object is
 * passed. The singleton holds no fields, so the calls have no required order here.
 */
package service;

import com.lordadex.android.template.api.ShopOrderService;
import com.lordadex.android.template.bean.BaseResult;
import com.lordadex.android.template.bean.BeanAddComment;
import com.lordadex.android.template.bean.BeanCommentList;
import com.lordadex.android.template.bean.BeanFeePage;
import com.lordadex.android.template.bean.BeanOrderCancel;
import com.lordadex.android.template.bean.BeanOrderClose;
import com.lordadex.android.template.bean.BeanOrderConfirmReceive;
import com.lordadex.android.template.bean.BeanOrderCount;
import com.lordadex.android.template.bean.BeanOrderDetailInfo;
import com.lordadex.android.template.bean.BeanOrderList;
import com.lordadex.android.template.bean.BeanOrderPayType;
import com.lordadex.android.template.bean.BeanOrderRefund;
import com.lordadex.android.template.bean.BeanOrderRefundTypes;
import com.lordadex.android.template.bean.BeanPayInfo;
import com.lordadex.android.template.bean.BeanPreCardReduce;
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
import com.lordadex.android.wxapi.manager.PayManager;

import java.util.Map;

import api.ApiClient;

/**
 * 商城订单请求（ShopOrderService）：确认订单、支付、订单列表与详情、售后、物流、评价，
 * 结果以对应的bean发出，带tag的请求extra为调用方的tag
 */
public class OrderService {


    private static final OrderService INSTANCE = new OrderService();

    public static OrderService getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every request rather than stored, which keeps the class free of state.
     */
    private ShopOrderService service() {
        return ApiClient.getInstance().create(ShopOrderService.class);
    }

    // ========== 确认订单 ==========

    /**
     * 计算订单费用，结果以BeanFeePage发出
     */
    public void requestFeePage(ParamOrderSubmit param, Object tag) {
        // The tag comes back as the extra so a page can match a fee result to the request that
        // produced it.
        ApiClient.getInstance().enqueue(service().fetchFeePage(param), BeanFeePage.class, tag);
    }

    /**
     * 提交订单（JSON字符串），结果以BeanPayInfo发出
     */
    public void submitOrder(String json) {
        // The order is sent as a raw body built by ApiClient.jsonBody rather than as a param
        // object like the other calls; the string is passed through unchanged.
        ApiClient.getInstance().enqueue(service().submitOrder(ApiClient.jsonBody(json)), BeanPayInfo.class, null);
    }

    // ========== 支付 ==========

    /**
     * 订单可用的支付方式，结果以BeanOrderPayType发出
     */
    public void queryPayTypes(ParamOrderPayTypes param) {
        // Pay types come back as BeanOrderPayType with no extra; the param is sent as is.
        ApiClient.getInstance().enqueue(service().fetchPayTypes(param), BeanOrderPayType.class, null);
    }

    /**
     * 支付宝支付参数，结果以BeanAliPay发出（PayManager调起支付宝）
     */
    public void requestAlipay(ParamOrderPay param) {
        // All request*Pay methods take the same ParamOrderPay and differ only in the endpoint and
        // the bean the reply becomes.
        ApiClient.getInstance().enqueue(service().payByAlipay(param), BeanAliPay.class, null);
    }

    /**
     * 微信支付参数，结果以BeanWXPay发出（PayManager调起微信）
     */
    public void requestWechatPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByWechat(param), BeanWXPay.class, null);
    }

    public void requestMiniProgramPay(ParamOrderPay param) {
        // Mini program payment reuses BeanWXPay, so its reply has the same type as
        // requestWechatPay's and only the endpoint differs.
        ApiClient.getInstance().enqueue(service().payByMiniProgram(param), BeanWXPay.class, null);
    }

    public void requestUnionPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByUnionPay(param), UnionPayBean.class, null);
    }

    public void requestBestPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByBestPay(param), BestPayBean.class, null);
    }

    public void requestCcbPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByCcb(param), CCBPayBean.class, null);
    }

    public void requestCmbPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByCmb(param), CMBPayBean.class, null);
    }

    public void requestBocPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByBoc(param), BOCPayBean.class, null);
    }

    public void requestBocomPay(ParamOrderPay param) {
        // Unlike the other pay calls, this reply is the generic BaseResult and the extra is the
        // PayManager class object instead of null. closeAfterSale also emits BaseResult, but with
        // the caller's tag.
        ApiClient.getInstance().enqueue(service().payByBocom(param), BaseResult.class, PayManager.class);
    }

    public void requestUmPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByUmPay(param), UMPayBean.class, null);
    }

    public void requestBnplPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByBnpl(param), BNPLPayBean.class, null);
    }

    public void requestAbcPay(ParamOrderPay param) {
        ApiClient.getInstance().enqueue(service().payByAbc(param), ABCPayBean.class, null);
    }

    public void requestCiticPay(ParamOrderPay param) {
        // Each bank or wallet method maps one-to-one to its own ShopOrderService endpoint and
        // bean, so adding a method means adding both.
        ApiClient.getInstance().enqueue(service().payByCitic(param), CITICBPayBean.class, null);
    }

    /**
     * 支付成功页的预付卡抵扣与会员积分（参数orderNo），结果以BeanPreCardReduce发出
     */
    public void queryOrderInfo(Map<String, Object> params) {
        // Calls fetchPayInfo and produces BeanPreCardReduce; params are sent unchanged.
        ApiClient.getInstance().enqueue(service().fetchPayInfo(params), BeanPreCardReduce.class, null);
    }

    // ========== 订单 ==========

    /**
     * 各状态（待付款、待发货、待收货、待评价、售后）的订单数，结果以BeanOrderCount发出
     */
    public void queryOrderCount() {
        // Takes no arguments; each call fetches all status counts again in one reply.
        ApiClient.getInstance().enqueue(service().fetchOrderCount(), BeanOrderCount.class, null);
    }

    /**
     * 订单列表，结果以BeanOrderList发出，extra为tag
     */
    public void queryOrderList(ParamOrderFilter filter, Object tag) {
        // Two overloads reach fetchOrderList, one with a ParamOrderFilter and one with a raw map.
        // Both emit BeanOrderList with the tag as the extra, so listeners see no difference.
        ApiClient.getInstance().enqueue(service().fetchOrderList(filter), BeanOrderList.class, tag);
    }

    /**
     * 订单列表（参数filter、sort、orderStatus、pageNo、pageSize），结果以BeanOrderList发出，extra为tag
     */
    public void queryOrderList(Map<String, Object> params, Object tag) {
        ApiClient.getInstance().enqueue(service().fetchOrderList(params), BeanOrderList.class, tag);
    }

    /**
     * 订单详情，结果以BeanOrderDetailInfo发出
     */
    public void queryOrderDetail(ParamOrderDetail param) {
        ApiClient.getInstance().enqueue(service().fetchOrderDetail(param), BeanOrderDetailInfo.class, null);
    }

    /**
     * 待支付倒计时结束，关闭订单，结果以BeanOrderClose发出
     */
    public void expireOrder(String orderNo) {
        // Only the order number is sent, and the reply is a BeanOrderClose with no extra.
        ApiClient.getInstance().enqueue(service().expireOrder(orderNo), BeanOrderClose.class, null);
    }

    /**
     * 取消订单，结果以BeanOrderCancel发出（data为"true"时取消成功）
     */
    public void cancelOrder(ParamOrderCancel param) {
        ApiClient.getInstance().enqueue(service().cancelOrder(param), BeanOrderCancel.class, null);
    }

    /**
     * 取消待发货的包裹：取退款原因，结果以BeanOrderRefundTypes发出，extra为包裹号
     */
    public void cancelOrderWithType(Map<String, Object> params, String omsPackageCode) {
        // The package code is used twice, as an argument to fetchRefundTypes and as the extra, so
        // the reply can be tied to the package it was requested for.
        ApiClient.getInstance().enqueue(service().fetchRefundTypes(omsPackageCode, params), BeanOrderRefundTypes.class, omsPackageCode);
    }

    /**
     * 按所选原因退款，结果以BeanOrderRefund发出
     */
    public void refund(String afterSalesNo, Map<String, Object> params) {
        // afterSalesNo and params go to refund unchanged. There is no tag, so refund replies carry
        // no extra to tell them apart.
        ApiClient.getInstance().enqueue(service().refund(afterSalesNo, params), BeanOrderRefund.class, null);
    }

    /**
     * 关闭售后，结果以BaseResult发出，extra为tag
     */
    public void closeAfterSale(String afterSalesNo, Object tag) {
        // The tag is the only thing linking this BaseResult to a particular after-sale.
        ApiClient.getInstance().enqueue(service().closeAfterSale(afterSalesNo), BaseResult.class, tag);
    }

    /**
     * 确认收货（参数orderNo、omsPackageCode），结果以BeanOrderConfirmReceive发出
     */
    public void confirmReceive(Map<String, Object> params) {
        // Params are forwarded as given; the map is neither read nor copied here.
        ApiClient.getInstance().enqueue(service().confirmReceive(params), BeanOrderConfirmReceive.class, null);
    }

    /**
     * 物流，结果以OrderLogisticsResponse发出
     */
    public void getOrderLogistics(String orderNo) {
        ApiClient.getInstance().enqueue(service().fetchLogistics(orderNo), OrderLogisticsResponse.class, null);
    }

    // ========== 评价 ==========

    /**
     * 评价列表，结果以BeanCommentList发出，extra为评价状态
     */
    public void getCommentList(ParamCommentList param, int commentStatus) {
        // commentStatus is autoboxed to Integer as the extra, the same routing OrderCommentService
        // uses with isComment.
        ApiClient.getInstance().enqueue(service().fetchCommentList(param), BeanCommentList.class, commentStatus);
    }

    /**
     * 发表评价，结果以BeanAddComment发出
     */
    public void addComment(ParamAddComment param) {
        // No tag is passed, so the BeanAddComment reply carries no extra.
        ApiClient.getInstance().enqueue(service().addComment(param), BeanAddComment.class, null);
    }
}
