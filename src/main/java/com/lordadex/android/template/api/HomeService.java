package com.lordadex.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.lordadex.android.template.bean.BeanAppUpdate;
import com.lordadex.android.template.bean.BeanHomeMain;
import com.lordadex.android.template.bean.BeanHomeSeckillResponse;
import com.lordadex.android.template.bean.BeanModele;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanProductMainList;
import com.lordadex.android.template.bean.BeanShoppingChannelInfo;
import com.lordadex.android.template.bean.BeanThemeSkin;
import com.lordadex.android.template.bean.BeanUserChannelInfo;
import com.lordadex.android.template.bean.param.ParamUpdate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：首页、频道、活动商品和app配置的服务API
 */
@Manager
public interface HomeService {

    //app配置（本版本的补丁）
    @GET("/app/api/v1/app/config")
    Call<BeanAppPatch> fetchConfig(@Query("version") String version);

    //版本更新检查
    @POST("/app/api/v1/app/checkUpdate")
    Call<BeanAppUpdate> checkUpdate(@Body ParamUpdate param);

    //终端信息（返回该终端的皮肤）
    @POST("/app/api/v1/app/terminal")
    Call<BeanThemeSkin> reportTerminal(@Body Map<String, Object> params);

    //首页
    @GET("/app/api/v1/home/main")
    Call<BeanHomeMain> fetchHomeMain();

    //关税、直邮模块
    @GET("/app/api/v1/home/module")
    Call<BeanModele> fetchModule(@Query("type") String type);

    //用户所属渠道
    @GET("/app/api/v1/home/userChannel")
    Call<BeanUserChannelInfo> fetchUserChannel();

    //购物车页的频道
    @GET("/app/api/v1/home/shoppingChannel")
    Call<BeanShoppingChannelInfo> fetchShoppingChannel();

    //活动的商品
    @GET("/app/api/v1/home/activityProducts")
    @Extra
    Call<BeanProductList> fetchActivityProducts(@Query("activityId") String activityId);

    //首页横滑模块的活动商品
    @GET("/app/api/v1/home/mainProducts")
    @Extra
    Call<BeanProductMainList> fetchMainProducts(@Query("activityId") String activityId);

    //秒杀
    @POST("/app/api/v1/home/seckill")
    @Extra
    Call<BeanHomeSeckillResponse> fetchSeckill(@Body Map<String, Object> params);
}
