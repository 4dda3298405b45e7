/*
 * Sends AffoOrderService requests for order preview, creation, listing, detail, tracking,
 * cancelling and confirming receipt, plus the payment steps. Every method except requestPayTypes
 * wraps a caller-built JSON string with ApiClient.jsonBody, and all of them pass a null tag.
 * Nothing here enforces an order between calls, such as preview before commit or pay info before
 * pay result, and no reply data is kept for the next request.
 */
package api;

import com.lordadex.android.afudaojia.api.AffoOrderService;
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


/**
 * 到家订单与支付请求（AffoOrderService）：参数为JSON字符串，结果以对应的bean发出
 */
public class OrderApi {


    private static final OrderApi INSTANCE = new OrderApi();

    public static OrderApi getInstance() {
        return INSTANCE;
    }

    private AffoOrderService service() {
        // Fetches the service from ApiClient.create on every call; no field holds it.
        return ApiClient.getInstance().create(AffoOrderService.class);
    }

    /**
     * 订单预览（门店、商品、运费、优惠），结果以AffoBeanOrderPreInfo发出
     */
    public void getOrderPreInfo(String json) {
        ApiClient.getInstance().enqueue(service().getOrderPreInfo(ApiClient.jsonBody(json)), AffoBeanOrderPreInfo.class, null);
    }

    /**
     * 提交订单，结果以AffoBeanOrderCreate发出
     */
    public void commitOrder(String json) {
        // Nothing here blocks a repeated commit, so two calls send two requests.
        ApiClient.getInstance().enqueue(service().commitOrder(ApiClient.jsonBody(json)), AffoBeanOrderCreate.class, null);
    }

    public void getOrderList(String json) {
        ApiClient.getInstance().enqueue(service().getOrderList(ApiClient.jsonBody(json)), AffoBeanOrderList.class, null);
    }

    public void getOrderDetail(String json) {
        ApiClient.getInstance().enqueue(service().getOrderDetail(ApiClient.jsonBody(json)), AffoBeanOrderDetail.class, null);
    }

    /**
     * 订单跟踪（配送记录），结果以AffoBeanOrderCatchDetail发出
     */
    public void getOrderCatchDetail(String json) {
        ApiClient.getInstance().enqueue(service().getOrderCatchDetail(ApiClient.jsonBody(json)), AffoBeanOrderCatchDetail.class, null);
    }

    public void cancelOrder(String json) {
        // cancelOrder and confirmReceive differ only in the service method and the bean class.
        ApiClient.getInstance().enqueue(service().cancelOrder(ApiClient.jsonBody(json)), AffoBeanOrderCancel.class, null);
    }

    public void confirmReceive(String json) {
        ApiClient.getInstance().enqueue(service().confirmReceive(ApiClient.jsonBody(json)), AffoBeanOrderConfirmReceive.class, null);
    }

    /**
     * 支付方式，结果以AffoBeanPayTypes发出
     */
    public void requestPayTypes() {
        // The only request in this class with no body.
        ApiClient.getInstance().enqueue(service().getPayTypes(), AffoBeanPayTypes.class, null);
    }

    /**
     * 订单的支付单号和金额，结果以AffoBeanGoPay发出
     */
    public void requestPayInfo(String json) {
        ApiClient.getInstance().enqueue(service().getPayInfo(ApiClient.jsonBody(json)), AffoBeanGoPay.class, null);
    }

    /**
     * 订单的支付结果，结果以AffoBeanPayResult发出
     */
    public void queryPayResult(String json) {
        // Takes its own JSON, independent of requestPayInfo. Each call sends a new query, so
        // polling is up to the caller.
        ApiClient.getInstance().enqueue(service().queryPayResult(ApiClient.jsonBody(json)), AffoBeanPayResult.class, null);
    }
}
