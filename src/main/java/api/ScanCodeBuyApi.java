/*
 * Singleton wrapper over ScanCodeBuyService for the scan-and-buy flow. Each method builds a call
 * from a fresh service object and hands it to ApiClient.enqueue, together with the bean class the
 * answer becomes and a tag. Calls return at once, and results arrive later as that bean type.
 * Callers therefore listen for the type and, where they passed a tag, check it to tell their own
 * request from others. The class keeps no state, so any order between cart, order and payment
 * steps is kept by the caller.
 */
package api;

import com.lordadex.android.scancodebuy.api.ScanCodeBuyService;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码购请求（ScanCodeBuyService）：结果以对应的bean发出，extra为调用方的tag；
 * 支付参数（BeanWXPay、BeanAliPay...）由PayManager接收
 */
public class ScanCodeBuyApi {

    /**
     * Created eagerly and shared by every screen; it has no fields, so nothing carries over from
     * one request to the next.
     */
    private static final ScanCodeBuyApi INSTANCE = new ScanCodeBuyApi();

    public static ScanCodeBuyApi getInstance() {
        return INSTANCE;
    }

    /**
     * Asks ApiClient for a service object on every call instead of keeping one here; whether
     * ApiClient reuses them is decided there.
     */
    private ScanCodeBuyService service() {
        return ApiClient.getInstance().create(ScanCodeBuyService.class);
    }

    /**
     * 按经纬度定位最近的门店，结果以BeanLocateStore发出
     */
    public void locateStore(ParamLocateStore param, Object tag) {
        // param goes straight to the service with no null check here.
        ApiClient.getInstance().enqueue(service().locateStore(param), BeanLocateStore.class, tag);
    }

    /**
     * 门店所在的城市列表；params为null时不带条件
     */
    public void getAddressList(Map<String, Object> params, Object tag) {
        // A null map becomes an empty HashMap, so the service call always receives a map; a
        // caller's own map is passed on itself.
        ApiClient.getInstance().enqueue(service().getAddressList(params != null ? params : new HashMap<String, Object>()),
                BeanAddressList.class, tag);
    }

    /**
     * 门店列表，结果以BeanScanCodeBuyStoreList发出
     */
    public void queryStoreList(ParamQueryStoreList param, Object tag) {
        ApiClient.getInstance().enqueue(service().queryStoreList(param), BeanScanCodeBuyStoreList.class, tag);
    }

    /**
     * 按条码查询门店商品（buyNum为要买的数量），结果以BeanScanCodeBuyProduct发出
     */
    public void queryProduct(ParamScanCodeBuyProduct param, Object tag) {
        // Sends one barcode per request; several codes go through queryProductList, which
        // publishes a different bean type.
        ApiClient.getInstance().enqueue(service().queryProduct(param), BeanScanCodeBuyProduct.class, tag);
    }

    /**
     * 按条码批量查询门店商品，结果以BeanScanCodeBuyProductList发出
     */
    public void queryProductList(ParamScanCodeBuyProductList param, Object tag) {
        ApiClient.getInstance().enqueue(service().queryProductList(param), BeanScanCodeBuyProductList.class, tag);
    }

    /**
     * 加入购物车，结果以BeanResult发出
     */
    public void addCart(ParamScanCodeBuyProduct param, Object tag) {
        // Uses the same param type as queryProduct and updateCart, so one ParamScanCodeBuyProduct
        // can follow a product through the scan, add and quantity steps.
        ApiClient.getInstance().enqueue(service().addCart(param), BeanResult.class, tag);
    }

    /**
     * 门店购物车，结果以BeanScanCodeBuyCartList发出
     */
    public void queryCart(ParamScanCodeBuyStoreCode param, Object tag) {
        ApiClient.getInstance().enqueue(service().queryCart(param), BeanScanCodeBuyCartList.class, tag);
    }

    /**
     * 修改商品数量，结果以BeanCartUpdateResult发出
     */
    public void updateCart(ParamScanCodeBuyProduct param, Object tag) {
        ApiClient.getInstance().enqueue(service().updateCart(param), BeanCartUpdateResult.class, tag);
    }

    /**
     * 删除购物车商品，结果以BeanCartDeleteResult发出
     */
    public void deleteProduct(ParamScanCodeBuyStoreProduct param, Object tag) {
        ApiClient.getInstance().enqueue(service().deleteProduct(param), BeanCartDeleteResult.class, tag);
    }

    /**
     * 清空门店购物车，结果以BeanCartClearResult发出
     */
    public void bindStore(ParamScanCodeBuyStoreCode param, Object tag) {
        ApiClient.getInstance().enqueue(service().clearCart(param), BeanCartClearResult.class, tag);
    }

    /**
     * 结算：门店可选的购物袋，结果以BeanScanCodeBuyBag发出
     */
    public void checkout(ParamScanCodeBuyStoreCode param, Object tag) {
        // Only fetches the store's bag options through queryBags; the order itself is sent
        // separately by confirmOrder.
        ApiClient.getInstance().enqueue(service().queryBags(param), BeanScanCodeBuyBag.class, tag);
    }

    /**
     * 确认订单，结果以BeanScanCodeBuyOrder发出
     */
    public void confirmOrder(ParamOrderConfirm param) {
        // From here on the tag is null, so listeners of confirm, card pay, pay types, pay
        // channels, pay result, detail and cancel can match answers only by bean type.
        ApiClient.getInstance().enqueue(service().confirmOrder(param), BeanScanCodeBuyOrder.class, null);
    }

    /**
     * 预付卡支付方式，结果以CardPayTypeResult发出
     */
    public void queryCardPayTypes() {
        ApiClient.getInstance().enqueue(service().queryCardPayTypes(), CardPayTypeResult.class, null);
    }

    /**
     * 预付卡支付，结果以CardPayResult发出
     */
    public void payByCard(ParamCardPay param) {
        // Answers with CardPayResult itself, whereas the channel methods below answer with
        // parameters for an outside payment step.
        ApiClient.getInstance().enqueue(service().payByCard(param), CardPayResult.class, null);
    }

    /**
     * 订单支付方式，结果以BeanOrderPayType发出
     */
    public void queryPayTypes(String type) {
        // type is forwarded unchanged; which values it accepts is decided by the service.
        ApiClient.getInstance().enqueue(service().queryPayTypes(type), BeanOrderPayType.class, null);
    }

    /**
     * 微信支付参数（BeanWXPay）
     */
    public void payByWeixin(String orderCode, EgoParamPay param) {
        // Every pay-channel method sends orderCode and the same EgoParamPay; only the endpoint and
        // answer bean differ. This method and payByYzbWeixin both publish BeanWXPay, so a listener
        // cannot tell them apart by type.
        ApiClient.getInstance().enqueue(service().payByWeixin(orderCode, param), BeanWXPay.class, null);
    }

    /**
     * 微信小程序下单支付参数（BeanWXPay）
     */
    public void payByYzbWeixin(String orderCode, EgoParamPay param) {
        ApiClient.getInstance().enqueue(service().payByYzbWeixin(orderCode, param), BeanWXPay.class, null);
    }

    /**
     * 支付宝支付参数（BeanAliPay）
     */
    public void payByAlipay(String orderCode, EgoParamPay param) {
        ApiClient.getInstance().enqueue(service().payByAlipay(orderCode, param), BeanAliPay.class, null);
    }

    /**
     * 银联支付参数（BeanUnionPay）
     */
    public void payByUnion(String orderCode, EgoParamPay param) {
        ApiClient.getInstance().enqueue(service().payByUnion(orderCode, param), BeanUnionPay.class, null);
    }

    /**
     * 翼支付参数（BeanBestPay）
     */
    public void payByBest(String orderCode, EgoParamPay param) {
        ApiClient.getInstance().enqueue(service().payByBest(orderCode, param), BeanBestPay.class, null);
    }

    /**
     * 和包（付呗）支付参数（BeanHBPay）
     */
    public void payByFubei(String orderCode, EgoParamPay param) {
        ApiClient.getInstance().enqueue(service().payByFubei(orderCode, param), BeanHBPay.class, null);
    }

    /**
     * 订单的支付结果，结果以EgoBeanPayResult发出
     */
    public void queryPayResult(String orderCode) {
        // Each call is a separate request and each answer is published on its own, so repeated
        // polling for one order gives one EgoBeanPayResult per call.
        ApiClient.getInstance().enqueue(service().queryPayResult(orderCode), EgoBeanPayResult.class, null);
    }

    /**
     * 订单列表（全部），结果以EgoBeanOrderList发出
     */
    public void queryAllOrders(EgoParamOrdersSearch param, Object tag) {
        // All four order-list queries publish EgoBeanOrderList, so the tag is the only way to tell
        // whether an answer is the all, waiting-to-pay, waiting-to-use or finished list.
        ApiClient.getInstance().enqueue(service().queryAllOrders(param), EgoBeanOrderList.class, tag);
    }

    /**
     * 订单列表（待付款）
     */
    public void queryWaitPayOrders(EgoParamOrdersSearch param, Object tag) {
        ApiClient.getInstance().enqueue(service().queryWaitPayOrders(param), EgoBeanOrderList.class, tag);
    }

    /**
     * 订单列表（待使用）
     */
    public void queryWaitDeliverOrders(EgoParamOrdersSearch param, Object tag) {
        ApiClient.getInstance().enqueue(service().queryWaitDeliverOrders(param), EgoBeanOrderList.class, tag);
    }

    /**
     * 订单列表（已完成）
     */
    public void queryFinishedOrders(EgoParamOrdersSearch param, Object tag) {
        ApiClient.getInstance().enqueue(service().queryFinishedOrders(param), EgoBeanOrderList.class, tag);
    }

    /**
     * 订单详情，结果以EgoBeanOrderDetail发出
     */
    public void loadOrderDetail(String orderCode) {
        // Detail and cancel take only the order code and send a null tag.
        ApiClient.getInstance().enqueue(service().loadOrderDetail(orderCode), EgoBeanOrderDetail.class, null);
    }

    /**
     * 取消订单，结果以OrderCancelRespone发出
     */
    public void cancelOrder(String orderCode) {
        ApiClient.getInstance().enqueue(service().cancelOrder(orderCode), OrderCancelRespone.class, null);
    }
}
