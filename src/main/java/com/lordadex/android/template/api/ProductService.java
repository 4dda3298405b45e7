package com.lordadex.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.lib.bean.BaseResponse;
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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：商品相关服务API（分类、搜索、筛选、详情、规格、评论、晒单、优惠券、拼团商品）
 */
@Manager
public interface ProductService {

    //一级分类
    @GET("/app/api/v1/category/bigList")
    Call<BeanProductBigSortResult> fetchBigSorts();

    //二级分类
    @GET("/app/api/v1/category/smallList")
    Call<BeanProductSmallSortResult> fetchSmallSorts(@Query("parentCode") String parentCode);

    //分类下的品牌
    @POST("/app/api/v1/category/brandList")
    Call<BeanCategoryBrand> fetchBrands(@Body Map<String, Object> params);

    //分类、功能下的商品
    @GET("/app/api/v1/product/categoryList")
    Call<BeanProductSearchItemList> fetchCategoryProducts(@Query("sortType") String sortType, @Query("type") String type,
                                                          @Query("startNum") int startNum, @Query("pageSize") int pageSize,
                                                          @Query("cateId") String cateId, @Query("funcId") String funcId);

    //热门搜索
    @GET("/app/api/v1/product/hotSearch")
    @Extra
    Call<BeanProductSearchHotSearch> fetchHotSearch();

    //搜索联想词
    @GET("/app/api/v1/product/linkWords")
    Call<BeanProductSearchLinkWord> fetchLinkWords(@Query("keyword") String keyword);

    //商品搜索
    @POST("/app/api/v1/product/search")
    @Extra
    Call<BeanProductSearchItemList> searchProducts(@Body ParamProductSearch param);

    //活动（秒杀、团购）商品搜索
    @POST("/app/api/v1/product/activitySearch")
    Call<BeanProductSearchItemList> searchActivityProducts(@Body ParamProductSearch param);

    //会场活动的商品
    @GET("/app/api/v1/product/activityProducts")
    Call<BeanProductSearchItemList> fetchActivityProducts(@Query("activityId") String activityId, @Query("categId") String categId,
                                                          @Query("keyword") String keyword, @Query("sortType") String sortType,
                                                          @Query("sortOrder") String sortOrder, @Query("startNum") int startNum,
                                                          @Query("pageSize") int pageSize);

    //会场活动的商品（带筛选）
    @GET("/app/api/v1/product/activityFilterProducts")
    Call<BeanProductSearchItemList> fetchActivityFilterProducts(@Query("activityId") String activityId, @Query("sortType") String sortType,
                                                                @Query("sortOrder") String sortOrder, @Query("startNum") int startNum,
                                                                @Query("pageSize") int pageSize, @Query("keyword") String keyword,
                                                                @Query("filterOne") String filterOne, @Query("filterTwo") String filterTwo,
                                                                @Query("brandIds") String brandIds, @Query("countryIds") String countryIds,
                                                                @Query("attrNames") String attrNames, @Query("minPrice") String minPrice,
                                                                @Query("maxPrice") String maxPrice);

    //优惠券可用的商品
    @GET("/app/api/v1/product/couponProducts")
    Call<BeanProductSearchItemList> fetchCouponProducts(@Query("sortType") String sortType, @Query("sortOrder") String sortOrder,
                                                        @Query("startNum") int startNum, @Query("pageSize") int pageSize,
                                                        @Query("couponCode") String couponCode, @Query("keyword") String keyword);

    //优惠券可用的商品（带筛选）
    @GET("/app/api/v1/product/couponFilterProducts")
    Call<BeanProductSearchItemList> fetchCouponFilterProducts(@Query("couponCode") String couponCode, @Query("sortType") String sortType,
                                                              @Query("sortOrder") String sortOrder, @Query("startNum") int startNum,
                                                              @Query("pageSize") int pageSize, @Query("keyword") String keyword,
                                                              @Query("filterOne") String filterOne, @Query("filterTwo") String filterTwo,
                                                              @Query("brandIds") String brandIds, @Query("countryIds") String countryIds,
                                                              @Query("attrNames") String attrNames, @Query("minPrice") String minPrice,
                                                              @Query("maxPrice") String maxPrice);

    //筛选：品牌
    @GET("/app/api/v1/product/filter/brands")
    Call<BeanFilterBrandList> fetchBrandFilters(@Query("activityId") String activityId, @Query("startNum") int startNum,
                                                @Query("pageSize") int pageSize, @Query("keyword") String keyword,
                                                @Query("filterOne") String filterOne, @Query("filterTwo") String filterTwo);

    //筛选：属性
    @GET("/app/api/v1/product/filter/attrs")
    Call<BeanFilterSearchList> fetchSearchFilters(@Query("activityId") String activityId, @Query("startNum") int startNum,
                                                  @Query("pageSize") int pageSize);

    //筛选：原产地
    @GET("/app/api/v1/product/filter/countries")
    Call<BeanFilterCountryList> fetchCountryFilters(@Query("activityId") String activityId, @Query("startNum") int startNum,
                                                    @Query("pageSize") int pageSize, @Query("keyword") String keyword,
                                                    @Query("filterOne") String filterOne, @Query("filterTwo") String filterTwo);

    //左滑右滑选商品的卡片
    @GET("/app/api/v1/product/cards")
    Call<BeanProductList> fetchCards(@Query("sortType") String sortType, @Query("pageSize") int pageSize);

    //商品详情
    @GET("/app/api/v1/product/detail")
    Call<BeanProductDetail> fetchProductDetail(@Query("itemCode") String itemCode);

    //商品规格
    @GET("/app/api/v1/product/moreStandard")
    @Extra
    Call<BeanMoreStandard> fetchMoreStandard(@Query("itemCode") String itemCode);

    //用户的预售信息
    @POST("/app/api/v1/product/userPreSell")
    Call<UserPreSellInfo> fetchUserPreSellInfo(@Body Map<String, Object> params);

    //商品评论
    @POST("/app/api/v1/product/comments")
    Call<ProductCommentResponse> fetchComments(@Body Map<String, Object> params);

    //晒单
    @GET("/app/api/v1/product/showOrders")
    @Extra
    Call<BeanShowOrder> fetchShowOrders(@Query("pageNo") int pageNo, @Query("itemCode") String itemCode,
                                        @Query("pageSize") int pageSize);

    //商品的动态播报
    @GET("/app/api/v1/product/broadcasts")
    Call<BroadcastInfo> fetchBroadcasts(@Query("productCode") String productCode);

    //商品的优惠券
    @GET("/app/api/v1/coupon/productCoupons")
    Call<CouponData> fetchProductCoupons(@Query("productCode") String productCode);

    //领取优惠券
    @POST("/app/api/v1/coupon/receive")
    Call<CouponResponseBean> receiveCoupon(@Body Map<String, Object> params);

    //发起砍价
    @POST("/app/api/v1/bargain/open")
    Call<BeanBargainResponse> openBargain(@Body Map<String, Object> params);

    //购物车商品数量
    @GET("/app/api/v1/cart/count")
    Call<BeanCartCount> fetchCartCount();

    //找不到商品时提交商品信息
    @POST("/app/api/v1/product/feedback")
    @Extra
    Call<BaseResponse> submitFeedback(@Body ProductFeedBackRequest request);

    //拼团商品详情
    @GET("/app/api/v1/groupon/product/detail")
    Call<BeanGroupDetail> fetchGrouponDetail(@Query("groupBuyId") String groupBuyId);

    //别人发起的团
    @GET("/app/api/v1/groupon/product/others")
    Call<BeanOtherGroupon> fetchOtherGroupons(@Query("groupBuyId") String groupBuyId);
}
