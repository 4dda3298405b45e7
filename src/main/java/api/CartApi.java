/*
 * Singleton that turns cart operations into CartService calls handed to ApiClient.enqueue. Results
 * come back only as EventBus beans, and each call recreates the service proxy so the current host
 * is used. Only updateCart and updateBatch can carry a caller tag.
 */
package api;

import com.lordadex.android.template.api.CartService;
import com.lordadex.android.template.bean.BeanCartBatch;
import com.lordadex.android.template.bean.BeanCartBatchDelete;
import com.lordadex.android.template.bean.BeanCartDelete;
import com.lordadex.android.template.bean.BeanCartNum;
import com.lordadex.android.template.bean.BeanCartPage;
import com.lordadex.android.template.bean.BeanResult;
import com.lordadex.android.template.bean.param.ParamCartBatch;
import com.lordadex.android.template.bean.param.ParamCartUpdate;

/**
 * 购物车请求（CartService）：结果以BeanCartPage、BeanResult、BeanCartNum、BeanCartDelete、
 * BeanCartBatch、BeanCartBatchDelete发出，带tag的请求extra为调用方的tag
 */
public class CartApi {

    private static final CartApi INSTANCE = new CartApi();

    public static CartApi getInstance() {
        return INSTANCE;
    }

    private CartService service() {
        // Built anew on each call rather than stored, so a host switch in ApiClient applies to the
        // next cart request.
        return ApiClient.getInstance().create(CartService.class);
    }

    public void requestCartPage() {
        ApiClient.getInstance().enqueue(service().fetchCartPage(), BeanCartPage.class, null);
    }

    /**
     * 加入购物车（商品、数量），结果为BeanResult
     */
    public void updateCart(ParamCartUpdate param) {
        // Delegates with a null tag. BeanResult is also emitted by other requests such as
        // AddressApi.submitIdCard, so an untagged result can't be matched to this call.
        updateCart(param, null);
    }

    public void updateCart(ParamCartUpdate param, Object tag) {
        // Sends addToCart, not updateNum; changing a line's quantity goes through updateNum, which
        // emits BeanCartNum instead.
        ApiClient.getInstance().enqueue(service().addToCart(param), BeanResult.class, tag);
    }

    public void updateNum(ParamCartUpdate param) {
        ApiClient.getInstance().enqueue(service().updateNum(param), BeanCartNum.class, null);
    }

    public void deleteItem(ParamCartUpdate param) {
        ApiClient.getInstance().enqueue(service().deleteItem(param), BeanCartDelete.class, null);
    }

    public void batchSelect(ParamCartBatch param) {
        // batchSelect and updateBatch both emit BeanCartBatch, and only updateBatch sets a tag, so
        // a subscriber sees extra null for select results.
        ApiClient.getInstance().enqueue(service().batchSelect(param), BeanCartBatch.class, null);
    }

    /**
     * 把多个商品一起加入购物车
     */
    public void updateBatch(ParamCartBatch param, Object tag) {
        ApiClient.getInstance().enqueue(service().batchAdd(param), BeanCartBatch.class, tag);
    }

    public void batchDelete(ParamCartBatch param) {
        ApiClient.getInstance().enqueue(service().batchDelete(param), BeanCartBatchDelete.class, null);
    }
}
