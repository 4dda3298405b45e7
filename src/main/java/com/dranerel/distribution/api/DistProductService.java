package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.DistBeanCategoryMainList;
import com.dranerel.distribution.bean.DistBeanCategorySecondList;
import com.dranerel.distribution.bean.DistBeanHotSearch;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.bean.DistBeanProductSearchList;

import retrofit2.b_2;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Product service. getProductDetail is the only GET here, and the rest use POST with query
 * parameters. getProductSearchList sends categId and secondCategId side by side, and
 * getSecondCategList takes the categId that selects its parent.
 */
@Manager
public interface DistProductService {

    /**
     * 获取热门搜索
     */
    @POST("bd-rebate/api/product/hotSearch")
    b_2<DistBeanHotSearch> getHotSearch(@Query("type") int type);

    /**
     * 商品搜索列表
     */
    @POST("bd-rebate/api/product/getList")
    b_2<DistBeanProductSearchList> getProductSearchList(@Query("qryText") String qryText, @Query("sortType") String sortType,
                                                        @Query("categId") String categId, @Query("secondCategId") String secondCategId, @Query("startNum") int startNum,
                                                        @Query("pageSize") int pageSize);

    /**
     * 商品详情
     */
    @GET("bd-rebate/api/product/getProductDetail")
    b_2<DistBeanProductDetail> getProductDetail(@Query("itemCode") String itemCode);

    /**
     * 商品分类
     */
    @POST("bd-rebate/api/category/categList")
    b_2<DistBeanCategoryMainList> getCategList();

    /**
     * 获取二级分类列表
     */
    @POST("bd-rebate/api/category/secondCategList")
    b_2<DistBeanCategorySecondList> getSecondCategList(@Query("categId") String categId);

}
