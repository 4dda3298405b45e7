package com.lordadex.android.template.api;

import com.dranerel.annotation.Manager;
import com.lordadex.android.template.bean.BeanGrouponDetail;
import com.lordadex.android.template.bean.BeanGrouponList;
import com.lordadex.android.template.bean.BeanGrouponOrder;
import com.lordadex.android.template.bean.param.ParamGrouponSearch;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：拼团服务API
 */
@Manager
public interface GrouponService {

    //拼团商品列表
    @GET("/app/api/v1/groupon/list")
    Call<BeanGrouponList> fetchGrouponList(@Query("startNum") int startNum);

    //我的拼团
    @POST("/app/api/v1/groupon/orders")
    Call<BeanGrouponOrder> fetchGrouponOrders(@Body ParamGrouponSearch param);

    //开团、参团详情
    @POST("/app/api/v1/groupon/detail")
    Call<BeanGrouponDetail> fetchGrouponDetail(@Body Map<String, Object> params);
}
