/*
 * Sends one request: a pay-result query built from ParamPayResult and passed to ApiClient.enqueue
 * with a null tag.
 */
package api;

import com.lordadex.android.template.api.ShopOrderService;
import com.lordadex.android.template.bean.BeanPayResult;
import com.lordadex.android.template.bean.param.ParamPayResult;

/**
 * 支付结果查询（ShopOrderService）：结果以BeanPayResult发出
 */
public class PayResultManager {

    private static final PayResultManager INSTANCE = new PayResultManager();

    public static PayResultManager getInstance() {
        return INSTANCE;
    }

    public void queryPayResult(ParamPayResult param) {
        // Creates the ShopOrderService inline, uses it for this one call and keeps no reference to
        // it.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().create(ShopOrderService.class).fetchPayResult(param),
                BeanPayResult.class, null);
    }
}
