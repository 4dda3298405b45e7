/*
 * Wraps DistProductService calls for search, detail and categories. Every method enqueues one call
 * on ApiClient with the target bean class and a null extra, so responses reach listeners only as
 * those beans. The class holds no state, and the service proxy is created per request.
 */
package manager;

import com.dranerel.distribution.api.DistProductService;
import com.dranerel.distribution.bean.DistBeanCategoryMainList;
import com.dranerel.distribution.bean.DistBeanCategorySecondList;
import com.dranerel.distribution.bean.DistBeanHotSearch;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.bean.DistBeanProductSearchList;

import api.ApiClient;

/**
 * 分销商品请求（DistProductService）：热门搜索、商品搜索、商品详情、分类，结果以对应的bean发出
 */
public class ProductSearchManager {

    private static final ProductSearchManager INSTANCE = new ProductSearchManager();

    public static ProductSearchManager getInstance() {
        return INSTANCE;
    }

    private DistProductService service() {
        return ApiClient.getInstance().create(DistProductService.class);
    }

    /**
     * 热门搜索
     */
    public void loadHotSearch(int type) {
        ApiClient.getInstance().enqueue(service().getHotSearch(type), DistBeanHotSearch.class, null);
    }

    /**
     * 商品搜索列表
     */
    public void searchProducts(String qryText, String sortType, String categId, String secondCategId, int startNum,
                               int pageSize) {
        // All filters go through exactly as given; null or empty category ids and the paging
        // values are not checked here.
        ApiClient.getInstance().enqueue(service().getProductSearchList(qryText, sortType, categId, secondCategId,
                startNum, pageSize), DistBeanProductSearchList.class, null);
    }

    /**
     * Plain alias of searchProducts with the same argument order. Both produce a
     * DistBeanProductSearchList, so listeners cannot tell which name was called.
     */
    public void requestProductList(String qryText, String sortType, String categId, String secondCategId, int startNum,
                                   int pageSize) {
        searchProducts(qryText, sortType, categId, secondCategId, startNum, pageSize);
    }

    /**
     * 商品详情
     */
    public void requestProductDetail(String itemCode) {
        ApiClient.getInstance().enqueue(service().getProductDetail(itemCode), DistBeanProductDetail.class, null);
    }

    /**
     * 一级分类
     */
    public void loadMainCategories() {
        ApiClient.getInstance().enqueue(service().getCategList(), DistBeanCategoryMainList.class, null);
    }

    /**
     * 二级分类
     */
    public void loadSecondCategories(String categId) {
        // categId selects the parent category whose second-level list is fetched;
        // loadMainCategories supplies the first-level list.
        ApiClient.getInstance().enqueue(service().getSecondCategList(categId), DistBeanCategorySecondList.class, null);
    }
}
