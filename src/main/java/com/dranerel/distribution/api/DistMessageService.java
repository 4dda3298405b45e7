/*
 * Declares Retrofit calls for the message center summary and for three paged message lists:
 * system, order and finance. Each list call sends only startNum, with no page size.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.DistBeanMessageCenter;
import com.dranerel.distribution.bean.DistBeanMessageFortune;
import com.dranerel.distribution.bean.DistBeanMessageOrder;
import com.dranerel.distribution.bean.DistBeanMessageSystem;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * All four are POSTs under bd-rebate/api/notify with no body fields. startNum goes into the URL
 * and, being an int, is sent on every call.
 */
@Manager
public interface DistMessageService {

    /**
     * 消息中心
     */
    @POST("bd-rebate/api/notify/center")
    Call<DistBeanMessageCenter> showMessageCenter();

    /**
     * 消息（系统）
     */
    @POST("bd-rebate/api/notify/notice")
    Call<DistBeanMessageSystem> showSystemMessageList(@Query("startNum") int startNum);

    /**
     * 消息（订单）
     */
    @POST("bd-rebate/api/notify/order")
    Call<DistBeanMessageOrder> showOrderMessageList(@Query("startNum") int startNum);

    /**
     * 消息（财务）
     */
    @POST("bd-rebate/api/notify/finance")
    Call<DistBeanMessageFortune> showFortuneMessageList(@Query("startNum") int startNum);
}
