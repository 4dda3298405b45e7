/*
 * Declares Retrofit calls that view the shop card or share a product, an essay, the shop card or
 * product images. Every share call passes a channel query value; the product and image shares add
 * itemCode, and the essay share adds eid.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.DistBeanShareEssay;
import com.dranerel.distribution.bean.DistBeanShareImgs;
import com.dranerel.distribution.bean.DistBeanShareMallCard;
import com.dranerel.distribution.bean.DistBeanShareProduct;
import com.dranerel.distribution.bean.DistBeanShowMallCard;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Manager
public interface DistShareService {

    /**
     * 商品分享
     */
    @POST("bd-rebate/api/share/shareProduct")
    Call<DistBeanShareProduct> shareProduct(@Query("itemCode") String itemCode, @Query("channel") String channel);

    /**
     * 文章分享
     */
    @POST("bd-rebate/api/share/shareEssay")
    Call<DistBeanShareEssay> shareEssay(@Query("eid") String eid, @Query("channel") String channel);

    /**
     * 查看店铺名片
     */
    @POST("bd-rebate/api/share/viewShopCard")
    Call<DistBeanShowMallCard> showShopCard();

    /**
     * 店铺名片分享
     */
    @POST("bd-rebate/api/share/shareShopCard")
    Call<DistBeanShareMallCard> shareShopCard(@Query("channel") String channel);

    /**
     * 商品图片分享
     */
    @POST("bd-rebate/api/share/shareImgs")
    Call<DistBeanShareImgs> shareImgs(@Query("itemCode") String itemCode, @Query("channel") String channel);

}
