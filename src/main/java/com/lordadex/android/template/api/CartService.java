package com.lordadex.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.lordadex.android.template.bean.BeanCartBatch;
import com.lordadex.android.template.bean.BeanCartBatchDelete;
import com.lordadex.android.template.bean.BeanCartDelete;
import com.lordadex.android.template.bean.BeanCartNum;
import com.lordadex.android.template.bean.BeanCartPage;
import com.lordadex.android.template.bean.BeanResult;
import com.lordadex.android.template.bean.param.ParamCartBatch;
import com.lordadex.android.template.bean.param.ParamCartUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 描述：购物车服务API
 */
@Manager
public interface CartService {

    //购物车
    @GET("/app/api/v1/cart/page")
    Call<BeanCartPage> fetchCartPage();

    //加入购物车
    @POST("/app/api/v1/cart/add")
    @Extra
    Call<BeanResult> addToCart(@Body ParamCartUpdate param);

    //修改数量
    @POST("/app/api/v1/cart/updateNum")
    Call<BeanCartNum> updateNum(@Body ParamCartUpdate param);

    //删除一行
    @POST("/app/api/v1/cart/delete")
    Call<BeanCartDelete> deleteItem(@Body ParamCartUpdate param);

    //批量选中、取消选中
    @POST("/app/api/v1/cart/batchSelect")
    Call<BeanCartBatch> batchSelect(@Body ParamCartBatch param);

    //批量加入购物车（再次购买）
    @POST("/app/api/v1/cart/batchAdd")
    @Extra
    Call<BeanCartBatch> batchAdd(@Body ParamCartBatch param);

    //批量删除
    @POST("/app/api/v1/cart/batchDelete")
    Call<BeanCartBatchDelete> batchDelete(@Body ParamCartBatch param);
}
