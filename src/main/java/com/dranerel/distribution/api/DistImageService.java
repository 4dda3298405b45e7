/*
 * Declares one form-encoded Retrofit POST to bd-user that uploads an image, sending imgFile and
 * imgType as body fields.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanImageUpload;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * imgFile is a String field, so the image is sent as form text.
 */
@Manager
public interface DistImageService {

    /**
     * 从App上传图片
     */
    @FormUrlEncoded
    @POST("bd-user/api/imgUpload/upload")
    @Extra
    Call<BeanImageUpload> imageUpload(@Field("imgFile") String imgFile, @Field("imgType") String imgType);
}
