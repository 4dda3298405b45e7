package com.lordadex.android.afudaojia.api;

import com.dranerel.annotation.Manager;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCart;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.lordadex.android.afudaojia.bean.AffoBeanCartList;
import com.lordadex.android.afudaojia.bean.AffoBeanDeleteCart;
import com.lordadex.android.afudaojia.bean.AffoBeanHotSearch;
import com.lordadex.android.afudaojia.bean.AffoBeanProductDetail;
import com.lordadex.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.lordadex.android.afudaojia.bean.AffoBeanSortMain;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCheckState;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：到家商品服务API（分类、搜索、商品详情、购物车），请求体为JSON
 */
@Manager
public interface AffoProductService {

    //分类
    @POST("/app/api/v1/affo/category/list")
    Call<AffoBeanSortMain> getSortMain(@Body RequestBody body);

    //热门搜索
    @POST("/app/api/v1/affo/product/hotSearch")
    Call<AffoBeanHotSearch> getHotSearch();

    //商品搜索（关键字、分类，分页）
    @POST("/app/api/v1/affo/product/search")
    Call<AffoBeanProductSearchResult> searchProduct(@Body RequestBody body);

    //商品详情
    @POST("/app/api/v1/affo/product/detail")
    Call<AffoBeanProductDetail> getProductDetail(@Body RequestBody body);

    //购物车列表
    @POST("/app/api/v1/affo/cart/list")
    Call<AffoBeanCartList> getCartList(@Body RequestBody body);

    //加入购物车（播放动画）
    @POST("/app/api/v1/affo/cart/add")
    Call<AffoBeanAddToCart> addToCart(@Body RequestBody body);

    //加入购物车（不播放动画）
    @POST("/app/api/v1/affo/cart/add")
    Call<AffoBeanAddToCartNotAnimation> addToCartNoAnimation(@Body RequestBody body);

    //修改购物车商品数量
    @POST("/app/api/v1/affo/cart/update")
    Call<AffoBeanUpdateCart> updateCart(@Body RequestBody body);

    //修改购物车商品的选中状态
    @POST("/app/api/v1/affo/cart/check")
    Call<AffoBeanUpdateCheckState> updateCheckState(@Body RequestBody body);

    //删除购物车商品
    @POST("/app/api/v1/affo/cart/delete")
    Call<AffoBeanDeleteCart> deleteCart(@Body RequestBody body);
}
