/*
 * Sends AffoProductService requests for categories, hot searches, search, product detail and the
 * cart. Every method except getHotSearch wraps a caller-built JSON string with ApiClient.jsonBody,
 * and all pass a null tag to ApiClient.enqueue. Adding to the cart has two methods that differ in
 * service call and bean class, so the type of the reply shows which path was taken. No state is
 * kept between calls.
 */
package api;

import com.lordadex.android.afudaojia.api.AffoProductService;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCart;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.lordadex.android.afudaojia.bean.AffoBeanCartList;
import com.lordadex.android.afudaojia.bean.AffoBeanDeleteCart;
import com.lordadex.android.afudaojia.bean.AffoBeanHotSearch;
import com.lordadex.android.afudaojia.bean.AffoBeanProductDetail;
import com.lordadex.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.lordadex.android.afudaojia.bean.AffoBeanSortMain;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCheckState;


/**
 * 到家商品和购物车请求（AffoProductService）：参数为JSON字符串，结果以对应的bean发出
 */
public class PayUrls {


    private static final PayUrls INSTANCE = new PayUrls();

    public static PayUrls getInstance() {
        return INSTANCE;
    }

    /**
     * Asks ApiClient.create for the service on every request; nothing is cached here.
     */
    private AffoProductService service() {
        return ApiClient.getInstance().create(AffoProductService.class);
    }

    /**
     * 分类（一级分类带二级分类），结果以AffoBeanSortMain发出
     */
    public void getSortMain(String json) {
        ApiClient.getInstance().enqueue(service().getSortMain(ApiClient.jsonBody(json)), AffoBeanSortMain.class, null);
    }

    public void getHotSearch() {
        // The only request in this class with no body.
        ApiClient.getInstance().enqueue(service().getHotSearch(), AffoBeanHotSearch.class, null);
    }

    /**
     * 商品搜索，结果以AffoBeanProductSearchResult发出
     */
    public void searchProduct(String json) {
        ApiClient.getInstance().enqueue(service().searchProduct(ApiClient.jsonBody(json)), AffoBeanProductSearchResult.class, null);
    }

    public void requestProductDetail(String json) {
        ApiClient.getInstance().enqueue(service().getProductDetail(ApiClient.jsonBody(json)), AffoBeanProductDetail.class, null);
    }

    /**
     * 购物车列表，结果以AffoBeanCartList发出
     */
    public void getCartList(String json) {
        ApiClient.getInstance().enqueue(service().getCartList(ApiClient.jsonBody(json)), AffoBeanCartList.class, null);
    }

    /**
     * 加入购物车，结果以AffoBeanAddToCart发出（页面播放加购动画）
     */
    public void addToCart(String json) {
        // Choosing this method rather than addToCartNoAnimation is what fixes the reply as
        // AffoBeanAddToCart; the JSON may be the same for both.
        ApiClient.getInstance().enqueue(service().addToCart(ApiClient.jsonBody(json)), AffoBeanAddToCart.class, null);
    }

    /**
     * 加入购物车，结果以AffoBeanAddToCartNotAnimation发出（购物车里加数量，不播放动画）
     */
    public void addToCartNoAnimation(String json) {
        // Same shape as addToCart, but a different service method and bean class.
        ApiClient.getInstance().enqueue(service().addToCartNoAnimation(ApiClient.jsonBody(json)), AffoBeanAddToCartNotAnimation.class, null);
    }

    /**
     * 修改商品数量，结果以AffoBeanUpdateCart发出
     */
    public void updateCart(String json) {
        // The quantity lives inside the JSON and is not checked here, so a zero or negative value
        // goes out as given.
        ApiClient.getInstance().enqueue(service().updateCart(ApiClient.jsonBody(json)), AffoBeanUpdateCart.class, null);
    }

    /**
     * 修改商品的选中状态，结果以AffoBeanUpdateCheckState发出
     */
    public void updateCheckState(String json) {
        // Check-state changes have their own service call and bean, separate from updateCart.
        ApiClient.getInstance().enqueue(service().updateCheckState(ApiClient.jsonBody(json)), AffoBeanUpdateCheckState.class, null);
    }

    public void deleteCart(String json) {
        // Deletion replies with its own bean class, so a delete reply cannot be mistaken for an
        // update reply.
        ApiClient.getInstance().enqueue(service().deleteCart(ApiClient.jsonBody(json)), AffoBeanDeleteCart.class, null);
    }
}
