/*
 * Builds ProductService requests for categories, search, filters, product detail, specs, comments,
 * coupons and group-buy items, and sends all of them through a private enqueue. That helper
 * records any call whose tag is a String in taggedCalls before passing it to ApiClient.enqueue, so
 * cancelRequests can later cancel it by the same string. Tags that are null or not Strings pass
 * through but are never recorded. The map is the only shared state, and every access to it is
 * synchronized on the map itself.
 */
package api;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.api.ProductService;
import com.lordadex.android.template.bean.BeanBargainResponse;
import com.lordadex.android.template.bean.BeanCartCount;
import com.lordadex.android.template.bean.BeanCategoryBrand;
import com.lordadex.android.template.bean.BeanFilterBrandList;
import com.lordadex.android.template.bean.BeanFilterCountryList;
import com.lordadex.android.template.bean.BeanFilterSearchList;
import com.lordadex.android.template.bean.BeanMoreStandard;
import com.lordadex.android.template.bean.BeanOtherGroupon;
import com.lordadex.android.template.bean.BeanProductBigSortResult;
import com.lordadex.android.template.bean.BeanProductDetail;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanProductSearchHotSearch;
import com.lordadex.android.template.bean.BeanProductSearchItemList;
import com.lordadex.android.template.bean.BeanProductSearchLinkWord;
import com.lordadex.android.template.bean.BeanProductSmallSortResult;
import com.lordadex.android.template.bean.BeanShowOrder;
import com.lordadex.android.template.bean.BroadcastInfo;
import com.lordadex.android.template.bean.CouponData;
import com.lordadex.android.template.bean.CouponResponseBean;
import com.lordadex.android.template.bean.ProductCommentResponse;
import com.lordadex.android.template.bean.ProductFeedBackRequest;
import com.lordadex.android.template.bean.UserPreSellInfo;
import com.lordadex.android.template.bean.param.ParamProductSearch;
import com.lordadex.android.template.bean.test.BeanGroupDetail;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 商品请求（ProductService）：分类、搜索、筛选、详情、规格、评论、晒单、优惠券、拼团商品，
 * 结果以对应的bean发出；带tag的请求，bean的extra为调用方的tag
 */
public class ProductApi {

    /**
     * Created when the class loads, so taggedCalls is shared by every caller of getInstance.
     */
    private static final ProductApi INSTANCE = new ProductApi();

    /**
     * 以字符串tag发出、还可能未返回的请求（每个tag最后一个），供cancelRequests取消
     */
    private final Map<String, Call<?>> taggedCalls = new HashMap<>();

    public static ProductApi getInstance() {
        return INSTANCE;
    }

    private ProductService service() {
        return ApiClient.getInstance().create(ProductService.class);
    }

    /**
     * The bound T extends BaseResponse makes the call's reply type and the class argument agree at
     * compile time. Example: requestHotSearch("hot") stores its call under "hot", and a second
     * requestHotSearch("hot") replaces it, so cancelRequests("hot") then reaches only the second
     * call.
     */
    private <T extends BaseResponse> void enqueue(Call<T> call, Class<T> type, Object tag) {
        // A null tag fails instanceof, so null is never stored as a key.
        if (tag instanceof String) {
            synchronized (taggedCalls) {
                // Stored before the call is enqueued, so there is an entry to cancel from the
                // moment the request can start. The entry stays until cancelRequests removes it or
                // a later call with the same tag replaces it.
                taggedCalls.put((String) tag, call);
            }
        }
        // Every request, tagged or not, reaches ApiClient with the original tag object unchanged.
        ApiClient.getInstance().enqueue(call, type, tag);
    }

    /**
     * 取消以这个tag发出的请求
     */
    public void cancelRequests(String tag) {
        Call<?> call;
        // The entry is removed inside the lock, and cancel runs after the lock is released, so
        // Call.cancel is never called while the map is held.
        synchronized (taggedCalls) {
            call = taggedCalls.remove(tag);
        }
        // The call is null when the tag was never used, was already cancelled, or is null, and
        // then nothing happens. A second cancelRequests with the same tag therefore finds nothing.
        if (call != null) {
            call.cancel();
        }
    }

    // ---------- 分类 ----------

    public void queryBigSorts() {
        // Untagged, so this request cannot be reached through cancelRequests.
        enqueue(service().fetchBigSorts(), BeanProductBigSortResult.class, null);
    }

    public void querySmallSorts(String code) {
        enqueue(service().fetchSmallSorts(code), BeanProductSmallSortResult.class, null);
    }

    public void queryBrands(Map<String, Object> params) {
        enqueue(service().fetchBrands(params), BeanCategoryBrand.class, null);
    }

    /**
     * 分类（cateId）或功能（funcId）下的商品，从startNum起取pageSize个
     */
    public void loadCategoryProducts(String sortType, String type, int startNum, int pageSize, String cateId, String funcId) {
        // Both cateId and funcId are sent; this method neither picks one nor checks which is set.
        enqueue(service().fetchCategoryProducts(sortType, type, startNum, pageSize, cateId, funcId),
                BeanProductSearchItemList.class, null);
    }

    // ---------- 搜索 ----------

    /**
     * 热门搜索，tag为调用方的标记
     */
    public void requestHotSearch(Object tag) {
        // A String tag makes this request cancellable with cancelRequests; any other object is
        // only passed on.
        enqueue(service().fetchHotSearch(), BeanProductSearchHotSearch.class, tag);
    }

    public void requestLinkWords(String keyword) {
        enqueue(service().fetchLinkWords(keyword), BeanProductSearchLinkWord.class, null);
    }

    public void searchProducts(ParamProductSearch param) {
        // Delegates with a null tag, so this form of the search is never recorded for cancelling.
        searchProducts(param, null);
    }

    public void searchProducts(ParamProductSearch param, Object tag) {
        // A String tag lets cancelRequests reach the most recent search made with that tag.
        enqueue(service().searchProducts(param), BeanProductSearchItemList.class, tag);
    }

    public void searchActivityProducts(ParamProductSearch param) {
        enqueue(service().searchActivityProducts(param), BeanProductSearchItemList.class, null);
    }

    /**
     * 会场活动的商品（关键字、排序）
     */
    public void requestActivitySearch(String activityId, String categId, String keyword, String sortType, String sortOrder,
                                      int startNum, int pageSize) {
        // Seven values are forwarded in the order fetchActivityProducts declares. Several are
        // Strings, so a swapped pair compiles without complaint.
        enqueue(service().fetchActivityProducts(activityId, categId, keyword, sortType, sortOrder, startNum, pageSize),
                BeanProductSearchItemList.class, null);
    }

    /**
     * 会场活动的商品，带侧边栏的筛选（逗号分隔的品牌、原产地id，属性名，价格区间）
     */
    public void requestActivityProducts(String activityId, String sortType, String sortOrder, int startNum, int pageSize,
                                        String keyword, String filterOne, String filterTwo, String brandIds,
                                        String countryIds, String attrNames, String minPrice, String maxPrice) {
        // Thirteen arguments. minPrice and maxPrice are strings that are neither parsed nor
        // compared here, so a minimum above the maximum is sent as is.
        enqueue(service().fetchActivityFilterProducts(activityId, sortType, sortOrder, startNum, pageSize, keyword,
                filterOne, filterTwo, brandIds, countryIds, attrNames, minPrice, maxPrice), BeanProductSearchItemList.class, null);
    }

    /**
     * 优惠券可用的商品（关键字、排序）
     */
    public void requestCouponSearch(String sortType, String sortOrder, int startNum, int pageSize, String couponCode,
                                    String keyword) {
        // Like requestActivitySearch but keyed by couponCode. couponCode comes after the paging
        // values here, yet first in requestCouponProducts.
        enqueue(service().fetchCouponProducts(sortType, sortOrder, startNum, pageSize, couponCode, keyword),
                BeanProductSearchItemList.class, null);
    }

    /**
     * 优惠券可用的商品，带侧边栏的筛选
     */
    public void requestCouponProducts(String couponCode, String sortType, String sortOrder, int startNum, int pageSize,
                                      String keyword, String filterOne, String filterTwo, String brandIds,
                                      String countryIds, String attrNames, String minPrice, String maxPrice) {
        // Same filter list as requestActivityProducts, with couponCode in place of activityId.
        enqueue(service().fetchCouponFilterProducts(couponCode, sortType, sortOrder, startNum, pageSize, keyword,
                filterOne, filterTwo, brandIds, countryIds, attrNames, minPrice, maxPrice), BeanProductSearchItemList.class, null);
    }

    public void requestBrandFilters(String activityId, int startNum, int pageSize, String keyword, String filterOne,
                                    String filterTwo) {
        // The brand and country filter requests take the same six arguments and differ only in
        // service method and bean class.
        enqueue(service().fetchBrandFilters(activityId, startNum, pageSize, keyword, filterOne, filterTwo),
                BeanFilterBrandList.class, null);
    }

    public void requestSearchFilters(String activityId, int startNum, int pageSize) {
        enqueue(service().fetchSearchFilters(activityId, startNum, pageSize), BeanFilterSearchList.class, null);
    }

    public void requestCountryFilters(String activityId, int startNum, int pageSize, String keyword, String filterOne,
                                      String filterTwo) {
        enqueue(service().fetchCountryFilters(activityId, startNum, pageSize, keyword, filterOne, filterTwo),
                BeanFilterCountryList.class, null);
    }

    /**
     * 左滑右滑选商品的卡片
     */
    public void requestCards(String sortType, int pageSize) {
        // Fetches pageSize cards sorted by sortType. No startNum is sent, so paging is not driven
        // from here.
        enqueue(service().fetchCards(sortType, pageSize), BeanProductList.class, null);
    }

    // ---------- 商品详情 ----------

    public void getProductDetail(String itemCode) {
        enqueue(service().fetchProductDetail(itemCode), BeanProductDetail.class, null);
    }

    /**
     * 商品规格，extra原样带回
     */
    public void getMoreStandard(String itemCode, Object extra) {
        // A String extra is recorded for cancelRequests like any other tag.
        enqueue(service().fetchMoreStandard(itemCode), BeanMoreStandard.class, extra);
    }

    public void getUserPreSellInfo(Map<String, Object> params) {
        enqueue(service().fetchUserPreSellInfo(params), UserPreSellInfo.class, null);
    }

    public void getCartCount() {
        enqueue(service().fetchCartCount(), BeanCartCount.class, null);
    }

    public void fetchComments(Map<String, Object> params) {
        enqueue(service().fetchComments(params), ProductCommentResponse.class, null);
    }

    /**
     * 晒单，从第pageNo页起（0开始）
     */
    public void getShowOrderList(int pageNo, String itemCode, int pageSize, Object tag) {
        // pageNo comes first but pageSize third; both are ints, so swapping them compiles.
        enqueue(service().fetchShowOrders(pageNo, itemCode, pageSize), BeanShowOrder.class, tag);
    }

    public void getBroadcasts(String productCode) {
        enqueue(service().fetchBroadcasts(productCode), BroadcastInfo.class, null);
    }

    public void getProductCoupons(String productCode) {
        enqueue(service().fetchProductCoupons(productCode), CouponData.class, null);
    }

    public void receiveCoupon(Map<String, Object> params) {
        enqueue(service().receiveCoupon(params), CouponResponseBean.class, null);
    }

    public void openBargain(Map<String, Object> params) {
        enqueue(service().openBargain(params), BeanBargainResponse.class, null);
    }

    /**
     * 提交商品信息，返回的BaseResponse带上extra
     */
    public void submitProductFeedback(ProductFeedBackRequest request, Object extra) {
        // Uses BaseResponse itself as the reply class, which meets the helper's bound directly.
        enqueue(service().submitFeedback(request), BaseResponse.class, extra);
    }

    // ---------- 拼团商品 ----------

    public void requestGrouponDetail(String groupBuyId) {
        // Both group-buy requests key on the same groupBuyId and differ only in service method and
        // reply bean.
        enqueue(service().fetchGrouponDetail(groupBuyId), BeanGroupDetail.class, null);
    }

    public void requestOtherGroupons(String groupBuyId) {
        enqueue(service().fetchOtherGroupons(groupBuyId), BeanOtherGroupon.class, null);
    }
}
