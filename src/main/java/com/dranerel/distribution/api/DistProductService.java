/*
 * Declares Retrofit calls for product browsing: hot search terms, paged keyword search with sort
 * and category filters, product detail, and first- and second-level category lists.
 * getSecondCategList and getProductSearchList both take categId, and the search also takes
 * secondCategId, so a two-level filter passes both.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.DistBeanCategoryMainList;
import com.dranerel.distribution.bean.DistBeanCategorySecondList;
import com.dranerel.distribution.bean.DistBeanHotSearch;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.bean.DistBeanProductSearchList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getProductDetail is the only GET here; the others are POSTs that still carry their arguments in
 * the query string. In getProductSearchList a null string filter such as qryText or secondCategId
 * is dropped from the URL, while startNum and pageSize are always sent.
 */
@Manager
public interface DistProductService {

    /**
     * 获取热门搜索
     */
    @POST("bd-rebate/api/product/hotSearch")
    Call<DistBeanHotSearch> getHotSearch(@Query("type") int type);

    /**
     * 商品搜索列表
     */
    @POST("bd-rebate/api/product/getList")
    Call<DistBeanProductSearchList> getProductSearchList(@Query("qryText") String qryText, @Query("sortType") String sortType,
                                                        @Query("categId") String categId, @Query("secondCategId") String secondCategId, @Query("startNum") int startNum,
                                                        @Query("pageSize") int pageSize);

    /**
     * 商品详情
     */
    @GET("bd-rebate/api/product/getProductDetail")
    Call<DistBeanProductDetail> getProductDetail(@Query("itemCode") String itemCode);

    /**
     * 商品分类
     */
    @POST("bd-rebate/api/category/categList")
    Call<DistBeanCategoryMainList> getCategList();

    /**
     * 获取二级分类列表
     */
    @POST("bd-rebate/api/category/secondCategList")
    Call<DistBeanCategorySecondList> getSecondCategList(@Query("categId") String categId);

}
