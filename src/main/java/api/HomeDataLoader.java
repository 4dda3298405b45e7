/*
 * Sends AffoHomeService requests through ApiClient.enqueue. Two of them take a JSON string that
 * ApiClient.jsonBody turns into the request body, while loadHome takes nothing. Only fetchProducts
 * forwards a tag.
 */
package api;

import com.lordadex.android.afudaojia.api.AffoHomeService;
import com.lordadex.android.afudaojia.bean.AffoBeanFindStore;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;
import com.lordadex.android.afudaojia.bean.AffoBeanHomeProduct;


/**
 * 到家首页请求（AffoHomeService）：配送门店、首页楼层、活动商品，结果以对应的bean发出
 */
public class HomeDataLoader {


    private static final HomeDataLoader INSTANCE = new HomeDataLoader();

    public static HomeDataLoader getInstance() {
        return INSTANCE;
    }

    private AffoHomeService service() {
        return ApiClient.getInstance().create(AffoHomeService.class);
    }

    /**
     * 按经纬度和城市查找配送的门店，结果以AffoBeanFindStore发出
     */
    public void findStore(String json) {
        // The JSON string goes to jsonBody unchanged, so every field in it must be built by the
        // caller.
        ApiClient.getInstance().enqueue(service().findStore(ApiClient.jsonBody(json)), AffoBeanFindStore.class, null);
    }

    /**
     * 首页楼层，结果以AffoBeanHome发出
     */
    public void loadHome() {
        ApiClient.getInstance().enqueue(service().getHome(), AffoBeanHome.class, null);
    }

    /**
     * 一页活动商品，结果以AffoBeanHomeProduct发出，extra为tag（区分热卖和分类商品）
     */
    public void fetchProducts(String json, Object tag) {
        // Hot-sale and category pages use the same bean class, so the tag is the only thing that
        // tells their replies apart.
        ApiClient.getInstance().enqueue(service().getHomeProducts(ApiClient.jsonBody(json)), AffoBeanHomeProduct.class, tag);
    }
}
