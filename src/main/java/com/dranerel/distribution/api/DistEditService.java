/*
 * Declares the Retrofit calls for essays under bd-rebate/api/essay. They cover liking, releasing,
 * quoting, altering and deleting an essay, paging the curated list, and viewing one essay. Every
 * method is form-encoded, so each argument travels as a field of the POST body rather than in the
 * URL. Each method returns an unexecuted Call whose response is converted into the named bean.
 * Nothing is sent until that Call is executed or enqueued, and one Call can run only once.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanDeleteEssay;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.DistBeanTextQuote;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Manager
public interface DistEditService {
    /**
     * 文章-点赞
     */
    @FormUrlEncoded
    @POST("bd-rebate/api/essay/likeEssay")
    Call<DistBeanTextQuote> quoteText(@Field("eid") String eid);

    /**
     * 文章-发布
     */
    @FormUrlEncoded
    @POST("bd-rebate/api/essay/releaseEssay")
    Call<DistBeanAddEssay> releaseEssay(@Field("plist") String plist, @Field("title") String title,
                                       @Field("titleImg") String titleImg, @Field("content") String content,
                                       @Field("canQuote") String canQuote, @Field("status") String status);

    /**
     * 文章-引用
     */
    @FormUrlEncoded
    @POST("bd-rebate/api/essay/quoteEssay")
    Call<DistBeanAddEssay> quoteEssay(@Field("eid") String eid);

    /**
     * 文章-修改
     */
    @FormUrlEncoded
    @POST("bd-rebate/api/essay/alterEssay")
    Call<DistBeanAddEssay> alterEssay(@Field("eid") String eid, @Field("plist") String plist, @Field("title") String title,
                                     @Field("titleImg") String titleImg, @Field("content") String content,
                                     @Field("canQuote") String canQuote, @Field("status") String status);

    /**
     * 文章-删除
     */
    @FormUrlEncoded
    @POST("bd-rebate/api/essay/deleteEssay")
    Call<BeanDeleteEssay> deleteEssay(@Field("eid") String eid);

    /**
     * 精选计划列表
     */
    @FormUrlEncoded
    @POST("bd-rebate/api/essay/choiceness")
    Call<BeanDistFindText> getDistFindTextList(@Field("startNum") int startNum, @Field("pageSize") int pageSize);

    /**
     * 作品-文章详情
     */
    @FormUrlEncoded
    @POST("bd-rebate/api/essay/viewEssay")
    Call<DistBeanEssayDetail> getEssayDetail(@Field("eid") String eid);

}
