package com.lordadex.android.afudaojia.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.lordadex.android.afudaojia.bean.AffoBeanFindStore;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;
import com.lordadex.android.afudaojia.bean.AffoBeanHomeProduct;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：到家首页服务API（配送门店、首页楼层、活动商品），请求体为JSON
 */
@Manager
public interface AffoHomeService {

    //按位置查找配送的门店
    @POST("/app/api/v1/affo/store/find")
    Call<AffoBeanFindStore> findStore(@Body RequestBody body);

    //首页
    @POST("/app/api/v1/affo/home/index")
    Call<AffoBeanHome> getHome();

    //首页活动商品（分页）
    @POST("/app/api/v1/affo/home/products")
    @Extra
    Call<AffoBeanHomeProduct> getHomeProducts(@Body RequestBody body);
}
