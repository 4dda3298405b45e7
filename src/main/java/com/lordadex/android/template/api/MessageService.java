package com.lordadex.android.template.api;

import com.dranerel.annotation.Manager;
import com.lordadex.android.template.bean.BeanGrouponNotice;
import com.lordadex.android.template.bean.BeanJPushToken;
import com.lordadex.android.template.bean.BeanOpenAd;
import com.lordadex.android.template.bean.param.ParamAds;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：消息、公告、开屏广告和推送别名的服务API
 */
@Manager
public interface MessageService {

    //开屏广告
    @POST("/app/api/v1/message/openAd")
    Call<BeanOpenAd> fetchOpenAd(@Body ParamAds param);

    //绑定推送别名
    @POST("/app/api/v1/message/bindAlias")
    Call<BeanJPushToken> bindAlias(@Body Map<String, Object> params);

    //公告（按公告类型）
    @GET("/app/api/v1/message/notice")
    Call<BeanGrouponNotice> fetchNotice(@Query("noticeType") String noticeType);
}
