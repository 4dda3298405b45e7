/*
 * Declares the Retrofit calls behind the main screens. They fetch the paged discover essay list
 * and its count, a popup ad by location, the home page, its advertisement image, the latest
 * projects and the home category tags. Only showPopupAd is form-encoded; the rest take query
 * parameters or none.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.BeanFindRedPoint;
import com.dranerel.distribution.bean.DistBeanHome;
import com.dranerel.distribution.bean.DistBeanHomeAd;
import com.dranerel.distribution.bean.DistBeanHomeCategoryList;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import com.dranerel.distribution.bean.DistBeanPopupAd;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns a new, unexecuted Call; to retry a request, clone the Call rather than run
 * it again.
 */
@Manager
public interface DistMainService {

    /**
     * startNum and pageSize are ints and always present in the URL; a null sortType is left out.
     */
    @POST("bd-rebate/api/essay/discover")
    Call<BeanDistFindText> getDistFindList(@Query("startNum") int startNum, @Query("pageSize") int pageSize,
                                          @Query("sortType") String sortType);

    /**
     * Shares the essay path prefix with getDistFindList but takes no arguments and returns its own
     * BeanFindRedPoint.
     */
    @POST("bd-rebate/api/essay/discoverCount")
    Call<BeanFindRedPoint> getFindRedPoint();

    @FormUrlEncoded
    @POST("bd-content/api/popup/showPopupAd")
    @Extra
    Call<DistBeanPopupAd> showPopupAd(@Field("location") String location);

    /**
     * Home data, latest projects and category tags come from three separate calls, so a screen
     * needing all of them must issue each one and combine the results.
     */
    @POST("bd-rebate/api/homePage/home")
    Call<DistBeanHome> getHomePage();

    /**
     * 分销商app广告图
     */
    @POST("bd-content/api/showNotice/rebateAdvertisement")
    Call<DistBeanHomeAd> getHomeAd();

    /**
     * 最新项目
     */
    @POST("bd-rebate/api/homePage/latestProject")
    Call<DistBeanHomeQueryAct> getHomeQueryActList();

    /**
     * 分类标签
     */
    @POST("bd-rebate/api/category/categListFromHome")
    Call<DistBeanHomeCategoryList> getHomeCategoryList();
}
