/*
 * Declares the Retrofit POST calls for paid-lottery and ad data, plus the ad location keys. Each
 * method returns an unexecuted Call, which the caller runs synchronously or enqueues. fetchAdInfo
 * and fetchPopupAd post to the same path and differ only in the response type the body is parsed
 * into.
 */
package com.lordadex.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.BeanPopupAd;
import com.lordadex.android.template.bean.BeanShowPop;
import com.lordadex.android.template.bean.param.ParamAds;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：Ad相关服务API
 */
@Manager
public interface AdService {

    /**
     * The map is sent as the request body as given, so its keys must match what the endpoint
     * expects.
     */
    @POST("/app/api/v1/act/lottery/showPaidLottery")
    @Extra
    Call<BeanShowPop> fetchPaidLottery(@Body Map<String,Object> bodyParams);

    //获取广告
    @POST("/app/api/v1/mall/getAds")
    @Extra
    Call<AdInfo> fetchAdInfo(@Body ParamAds paramAds);

    //获取广告
    @POST("/app/api/v1/mall/getAds")
    @Extra
    Call<BeanPopupAd> fetchPopupAd(@Body ParamAds paramAds);

    //广告位置列表
    enum AdLocation {
        PAY_SUCCESS("paysuccess"),
        MY_ORDER("user_order"),
        USER_CENTER("user_home"),
        LOGISTICS("user_wuliu"),
        SEARCH("goods_search"),
        APP_TOP("app_top");

        /**
         * Fixed for each constant at declaration and read through getValue().
         */
        private String value;

        AdLocation(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

    }

}
