/*
 * Declares Retrofit calls for content already shared: paging the shared list, deleting share logs,
 * sharing again, and reading income statistics and income orders for one share. None is
 * form-encoded. Every argument is a @Query, so even on these POSTs the values go into the URL
 * query string, not the body.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanDeleteSharedEssay;
import com.dranerel.distribution.bean.BeanHaveShare;
import com.dranerel.distribution.bean.BeanIncomeOrderList;
import com.dranerel.distribution.bean.BeanIncomeStatisticsProduct;
import com.dranerel.distribution.bean.BeanShareAgain;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * startNum and pageSize are primitive ints, so they appear on every page request. A null String
 * query such as sortType is dropped from the URL. shareids is sent as one string, URL-encoded as
 * given.
 */
@Manager
public interface DistHaveShareService {

    /**
     * 分享-获取分享中的产品列表
     */
    @POST("bd-rebate/api/share/sharedList")
    Call<BeanHaveShare> getHaveShare(@Query("shareType") String shareType, @Query("sortType") String sortType,
                                    @Query("startNum") int startNum, @Query("pageSize") int pageSize);

    /**
     * 分享-删除分享
     */
    @POST("bd-rebate/api/share/deleteShareLogs")
    Call<BeanDeleteSharedEssay> deleteSharedEssay(@Query("shareids") String shareids);

    /**
     * 分享-重新分享
     */
    @POST("bd-rebate/api/share/againShare")
    Call<BeanShareAgain> shareAgain(@Query("shareId") String shareId);

    /**
     * 商品收益详情
     */
    @POST("bd-rebate/api/rebateuser/incomeStatistics")
    Call<BeanIncomeStatisticsProduct> getIncomeStatistics(@Query("shareId") String shareId);

    /**
     * 商品收益详情-订单
     */
    @POST("bd-rebate/api/rebateuser/incomeOrderList")
    Call<BeanIncomeOrderList> getIncomeList(@Query("content") String content, @Query("startNum") int startNum,
                                           @Query("pageSize") int pageSize);
}
