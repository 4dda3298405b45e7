/*
 * Singleton that enqueues one card-coupon order detail call per request through ApiClient and
 * keeps no state.
 */
package request;

import com.lordadex.android.template.api.ShopOrderService;
import com.lordadex.android.template.bean.BeanOrderCardCouponDetail;

import java.util.Map;

import api.ApiClient;

/**
 * 卡券订单详情请求（ShopOrderService）：结果以BeanOrderCardCouponDetail发出
 */
public class OrderDetailRequest {

    private static final OrderDetailRequest INSTANCE = new OrderDetailRequest();

    public static OrderDetailRequest getInstance() {
        return INSTANCE;
    }

    /**
     * 参数orderNo
     */
    public void fetchOrderDetail(Map<String, Object> params) {
        // The params map goes to fetchCardCouponDetail as given and the extra is null, so
        // responses carry no caller tag.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().create(ShopOrderService.class).fetchCardCouponDetail(params),
                BeanOrderCardCouponDetail.class, null);
    }
}
