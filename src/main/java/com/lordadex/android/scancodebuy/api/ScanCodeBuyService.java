package com.lordadex.android.scancodebuy.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.lordadex.android.scancodebuy.api.bean.BeanAddressList;
import com.lordadex.android.scancodebuy.api.bean.BeanCartClearResult;
import com.lordadex.android.scancodebuy.api.bean.BeanCartDeleteResult;
import com.lordadex.android.scancodebuy.api.bean.BeanCartUpdateResult;
import com.lordadex.android.scancodebuy.api.bean.BeanLocateStore;
import com.lordadex.android.scancodebuy.api.bean.BeanOrderPayType;
import com.lordadex.android.scancodebuy.api.bean.BeanResult;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyBag;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyCartList;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyOrder;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyProductList;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyStoreList;
import com.lordadex.android.scancodebuy.api.bean.CardPayResult;
import com.lordadex.android.scancodebuy.api.bean.CardPayTypeResult;
import com.lordadex.android.scancodebuy.api.bean.EgoBeanOrderDetail;
import com.lordadex.android.scancodebuy.api.bean.EgoBeanOrderList;
import com.lordadex.android.scancodebuy.api.bean.EgoBeanPayResult;
import com.lordadex.android.scancodebuy.api.param.EgoParamOrdersSearch;
import com.lordadex.android.scancodebuy.api.param.EgoParamPay;
import com.lordadex.android.scancodebuy.api.param.ParamCardPay;
import com.lordadex.android.scancodebuy.api.param.ParamLocateStore;
import com.lordadex.android.scancodebuy.api.param.ParamOrderConfirm;
import com.lordadex.android.scancodebuy.api.param.ParamQueryStoreList;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyProductList;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyStoreCode;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyStoreProduct;
import com.lordadex.android.scancodebuy.bean.OrderCancelRespone;
import com.lordadex.android.wxapi.bean.BeanAliPay;
import com.lordadex.android.wxapi.bean.BeanBestPay;
import com.lordadex.android.wxapi.bean.BeanHBPay;
import com.lordadex.android.wxapi.bean.BeanUnionPay;
import com.lordadex.android.wxapi.bean.BeanWXPay;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：扫码购服务API（门店、商品、购物车、订单、支付）
 */
@Manager
public interface ScanCodeBuyService {

    //根据经纬度定位最近的门店
    @POST("/app/api/v1/scancodebuy/store/locate")
    @Extra
    Call<BeanLocateStore> locateStore(@Body ParamLocateStore param);

    //门店所在的城市（地址）列表
    @POST("/app/api/v1/scancodebuy/store/addressList")
    @Extra
    Call<BeanAddressList> getAddressList(@Body Map<String, Object> params);

    //门店列表：按城市、经纬度或门店名称
    @POST("/app/api/v1/scancodebuy/store/list")
    @Extra
    Call<BeanScanCodeBuyStoreList> queryStoreList(@Body ParamQueryStoreList param);

    //按条码查询门店商品
    @POST("/app/api/v1/scancodebuy/product/query")
    @Extra
    Call<BeanScanCodeBuyProduct> queryProduct(@Body ParamScanCodeBuyProduct param);

    //按条码批量查询门店商品（购物袋）
    @POST("/app/api/v1/scancodebuy/product/list")
    @Extra
    Call<BeanScanCodeBuyProductList> queryProductList(@Body ParamScanCodeBuyProductList param);

    //加入购物车
    @POST("/app/api/v1/scancodebuy/cart/add")
    @Extra
    Call<BeanResult> addCart(@Body ParamScanCodeBuyProduct param);

    //购物车列表
    @POST("/app/api/v1/scancodebuy/cart/list")
    @Extra
    Call<BeanScanCodeBuyCartList> queryCart(@Body ParamScanCodeBuyStoreCode param);

    //修改购物车商品数量
    @POST("/app/api/v1/scancodebuy/cart/update")
    @Extra
    Call<BeanCartUpdateResult> updateCart(@Body ParamScanCodeBuyProduct param);

    //删除购物车商品
    @POST("/app/api/v1/scancodebuy/cart/delete")
    @Extra
    Call<BeanCartDeleteResult> deleteProduct(@Body ParamScanCodeBuyStoreProduct param);

    //清空门店购物车
    @POST("/app/api/v1/scancodebuy/cart/clear")
    @Extra
    Call<BeanCartClearResult> clearCart(@Body ParamScanCodeBuyStoreCode param);

    //结算：门店可选的购物袋
    @POST("/app/api/v1/scancodebuy/cart/bags")
    @Extra
    Call<BeanScanCodeBuyBag> queryBags(@Body ParamScanCodeBuyStoreCode param);

    //确认订单
    @POST("/app/api/v1/scancodebuy/order/confirm")
    Call<BeanScanCodeBuyOrder> confirmOrder(@Body ParamOrderConfirm param);

    //预付卡支付方式（是否绑卡、余额）
    @GET("/app/api/v1/scancodebuy/pay/cardPayTypes")
    Call<CardPayTypeResult> queryCardPayTypes();

    //预付卡支付
    @POST("/app/api/v1/scancodebuy/pay/card")
    Call<CardPayResult> payByCard(@Body ParamCardPay param);

    //订单支付方式
    @GET("/app/api/v1/scancodebuy/pay/types")
    Call<BeanOrderPayType> queryPayTypes(@Query("type") String type);

    //微信支付参数
    @POST("/app/api/v1/scancodebuy/pay/weixin")
    Call<BeanWXPay> payByWeixin(@Query("orderCode") String orderCode, @Body EgoParamPay param);

    //微信小程序下单支付参数
    @POST("/app/api/v1/scancodebuy/pay/yzbWeixin")
    Call<BeanWXPay> payByYzbWeixin(@Query("orderCode") String orderCode, @Body EgoParamPay param);

    //支付宝支付参数
    @POST("/app/api/v1/scancodebuy/pay/alipay")
    Call<BeanAliPay> payByAlipay(@Query("orderCode") String orderCode, @Body EgoParamPay param);

    //银联支付参数
    @POST("/app/api/v1/scancodebuy/pay/union")
    Call<BeanUnionPay> payByUnion(@Query("orderCode") String orderCode, @Body EgoParamPay param);

    //翼支付参数
    @POST("/app/api/v1/scancodebuy/pay/best")
    Call<BeanBestPay> payByBest(@Query("orderCode") String orderCode, @Body EgoParamPay param);

    //和包（付呗）支付参数
    @POST("/app/api/v1/scancodebuy/pay/fubei")
    Call<BeanHBPay> payByFubei(@Query("orderCode") String orderCode, @Body EgoParamPay param);

    //支付结果
    @GET("/app/api/v1/scancodebuy/pay/result")
    Call<EgoBeanPayResult> queryPayResult(@Query("orderCode") String orderCode);

    //订单列表：全部
    @POST("/app/api/v1/scancodebuy/order/list")
    @Extra
    Call<EgoBeanOrderList> queryAllOrders(@Body EgoParamOrdersSearch param);

    //订单列表：待付款
    @POST("/app/api/v1/scancodebuy/order/waitPay")
    @Extra
    Call<EgoBeanOrderList> queryWaitPayOrders(@Body EgoParamOrdersSearch param);

    //订单列表：待使用
    @POST("/app/api/v1/scancodebuy/order/waitDeliver")
    @Extra
    Call<EgoBeanOrderList> queryWaitDeliverOrders(@Body EgoParamOrdersSearch param);

    //订单列表：已完成
    @POST("/app/api/v1/scancodebuy/order/finished")
    @Extra
    Call<EgoBeanOrderList> queryFinishedOrders(@Body EgoParamOrdersSearch param);

    //订单详情
    @GET("/app/api/v1/scancodebuy/order/detail")
    Call<EgoBeanOrderDetail> loadOrderDetail(@Query("orderCode") String orderCode);

    //取消订单
    @POST("/app/api/v1/scancodebuy/order/cancel")
    Call<OrderCancelRespone> cancelOrder(@Query("orderCode") String orderCode);
}
