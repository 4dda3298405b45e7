package com.lordadex.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.BaseResult;
import com.lordadex.android.template.bean.BeanAllPointScope;
import com.lordadex.android.template.bean.BeanAuthCode;
import com.lordadex.android.template.bean.BeanBindVipCard;
import com.lordadex.android.template.bean.BeanCartRecommendList;
import com.lordadex.android.template.bean.BeanCcbParam;
import com.lordadex.android.template.bean.BeanCertificateInfo;
import com.lordadex.android.template.bean.BeanCollectProduct;
import com.lordadex.android.template.bean.BeanCompleteVipInfo;
import com.lordadex.android.template.bean.BeanCouponProInfo;
import com.lordadex.android.template.bean.BeanExitLogin;
import com.lordadex.android.template.bean.BeanGetCoupon;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.bean.BeanImageCode;
import com.lordadex.android.template.bean.BeanImageUpload;
import com.lordadex.android.template.bean.BeanLogisAssistantList;
import com.lordadex.android.template.bean.BeanMessageCentre;
import com.lordadex.android.template.bean.BeanMessageCode;
import com.lordadex.android.template.bean.BeanOnlineService;
import com.lordadex.android.template.bean.BeanPointDetail;
import com.lordadex.android.template.bean.BeanPointRecord;
import com.lordadex.android.template.bean.BeanPropertyMessageList;
import com.lordadex.android.template.bean.BeanRecommendStatus;
import com.lordadex.android.template.bean.BeanRegisterVip;
import com.lordadex.android.template.bean.BeanRemoveCollectProduct;
import com.lordadex.android.template.bean.BeanResult;
import com.lordadex.android.template.bean.BeanSign;
import com.lordadex.android.template.bean.BeanSignPage;
import com.lordadex.android.template.bean.BeanSignSwappingCoupon;
import com.lordadex.android.template.bean.BeanStoreDetail;
import com.lordadex.android.template.bean.BeanStoreList;
import com.lordadex.android.template.bean.BeanUpdatePwd;
import com.lordadex.android.template.bean.BeanUserCollectionPlist;
import com.lordadex.android.template.bean.BeanUserCoupon;
import com.lordadex.android.template.bean.BeanUserExchangeCoupon;
import com.lordadex.android.template.bean.BeanUserInfo;
import com.lordadex.android.template.bean.BeanUserLevelInfo;
import com.lordadex.android.template.bean.BeanUserLevelPrivilege;
import com.lordadex.android.template.bean.BeanUserMobileLogin;
import com.lordadex.android.template.bean.BeanUserOfflineCoupon;
import com.lordadex.android.template.bean.BeanUserPrepayCardBinding;
import com.lordadex.android.template.bean.BeanUserPrepayCardInfo;
import com.lordadex.android.template.bean.BeanUserSetPayPw;
import com.lordadex.android.template.bean.BeanUserShareCoupon;
import com.lordadex.android.template.bean.BeanUserVIPCardBinding;
import com.lordadex.android.template.bean.BeanUserVIPCardBindingVCode;
import com.lordadex.android.template.bean.BeanUserVIPCardInfo;
import com.lordadex.android.template.bean.BeanUserVerifyHasPayPw;
import com.lordadex.android.template.bean.BeanVerifyPwd;
import com.lordadex.android.template.bean.PageInfo;
import com.lordadex.android.template.bean.TemplateFocusBrandOperation;
import com.lordadex.android.template.bean.UserCollectBrandListResponse;
import com.lordadex.android.template.bean.param.ParamArrivalNotice;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 描述：商城用户相关服务API（登录、资料、签到、优惠券、收藏、会员卡、预付卡、支付密码、实名、门店、消息、图片上传）
 */
@Manager
public interface UserCenterService {

    // ---------- 登录、资料 ----------

    //密码登录
    @POST("/app/api/v1/user/login")
    @Extra
    Call<BeanUserMobileLogin> passwordLogin(@Body Map<String, Object> params);

    //发送登录、找回密码的短信验证码
    @POST("/app/api/v1/user/sendLoginCode")
    @Extra
    Call<BeanMessageCode> sendLoginCode(@Body Map<String, Object> params);

    //验证码登录
    @POST("/app/api/v1/user/codeLogin")
    @Extra
    Call<BeanUserMobileLogin> codeLogin(@Body Map<String, Object> params);

    //验证码重设登录密码
    @POST("/app/api/v1/user/resetPassword")
    @Extra
    Call<BeanUpdatePwd> resetPassword(@Body Map<String, Object> params);

    //退出登录
    @POST("/app/api/v1/user/logout")
    Call<BeanExitLogin> logout();

    //用户信息
    @GET("/app/api/v1/user/getUserInfo")
    Call<BeanUserInfo> getUserInfo(@Query("detail") boolean detail);

    //修改用户信息（头像、昵称、性别、生日、星座）
    @POST("/app/api/v1/user/updateUserInfo")
    @Extra
    Call<BaseResult> updateUserInfo(@Body Map<String, Object> params);

    //图片验证码
    @GET("/app/api/v1/user/imageCode")
    Call<BeanImageCode> getImageCode();

    //在线客服的服务时间
    @GET("/app/api/v1/user/onlineService")
    @Extra
    Call<BeanOnlineService> getOnlineService();

    //是否打开个性化推荐
    @GET("/app/api/v1/user/recommend/status")
    Call<BeanRecommendStatus> getRecommendStatus();

    //设置个性化推荐：1打开，0关闭
    @FormUrlEncoded
    @POST("/app/api/v1/user/recommend/setStatus")
    @Extra
    Call<BaseResponse> setRecommendStatus(@Field("status") int status);

    //会员等级特权
    @GET("/app/api/v1/user/level/privilege")
    Call<BeanUserLevelPrivilege> getLevelPrivilege();

    //注销账号的短信验证码
    @POST("/app/api/v1/user/unregister/sendCode")
    Call<BeanMessageCode> sendUnregisterCode(@Body Map<String, Object> params);

    //注销账号
    @POST("/app/api/v1/user/unregister")
    @Extra
    Call<BaseResponse> unregisterAccount(@Body Map<String, Object> params);

    // ---------- 会员 ----------

    //注册会员
    @POST("/app/api/v1/vip/register")
    Call<BeanRegisterVip> registerVip(@Body Map<String, Object> params);

    //完善会员信息
    @POST("/app/api/v1/vip/completeInfo")
    Call<BeanCompleteVipInfo> completeVipInfo(@Body Map<String, Object> params);

    // ---------- 支付密码 ----------

    //设置支付密码的短信验证码
    @POST("/app/api/v1/user/payPassword/sendCode")
    Call<BeanMessageCode> sendVerifyCode(@Body Map<String, Object> params);

    //设置支付密码
    @POST("/app/api/v1/user/payPassword/set")
    Call<BeanUserSetPayPw> setPayPassword(@Body Map<String, Object> params);

    //是否设置了支付密码
    @GET("/app/api/v1/user/payPassword/has")
    Call<BeanUserVerifyHasPayPw> verifyHasPayPassword();

    //校验支付密码
    @POST("/app/api/v1/user/payPassword/verify")
    Call<BeanVerifyPwd> verifyPayPassword(@Body Map<String, Object> params);

    // ---------- 实名认证 ----------

    //实名信息
    @GET("/app/api/v1/user/certificate/info")
    Call<BeanCertificateInfo> getCertificateInfo();

    //提交、修改实名信息（modifyType：0新增，1修改）
    @POST("/app/api/v1/user/certificate/modify")
    @Extra
    Call<BaseResponse> modifyCertificate(@Body Map<String, Object> params);

    //修改实名信息前的短信验证码
    @POST("/app/api/v1/user/certificate/sendSmsCode")
    @Extra
    Call<BaseResponse> sendCertificateSmsCode(@Body Map<String, Object> params);

    //修改实名信息前的身份校验
    @POST("/app/api/v1/user/certificate/verify")
    @Extra
    Call<BaseResponse> verifyCertificate(@Body Map<String, Object> params);

    //订购人实名信息
    @POST("/app/api/v1/order/ordererInfo")
    @Extra
    Call<BaseResponse> submitOrdererInfo(@Body Map<String, Object> params);

    // ---------- 签到 ----------

    //签到页
    @GET("/app/api/v1/sign/page")
    Call<BeanSignPage> getSignPage();

    //签到
    @POST("/app/api/v1/sign/signIn")
    Call<BeanSign> sign();

    //积分兑换优惠券
    @FormUrlEncoded
    @POST("/app/api/v1/sign/swapCoupon")
    Call<BeanSignSwappingCoupon> swappingCoupon(@Field("taskTypeId") int taskTypeId);

    // ---------- 优惠券、红包 ----------

    //我的优惠券、红包（filter里的couponChannel区分）
    @POST("/app/api/v1/coupon/userCoupons")
    @Extra
    Call<BeanUserCoupon> getUserCoupons(@Body Map<String, Object> params);

    //线下优惠券
    @POST("/app/api/v1/coupon/offlineCoupons")
    Call<BeanUserOfflineCoupon> queryOfflineCoupons(@Body Map<String, Object> params);

    //兑换码兑换优惠券
    @POST("/app/api/v1/coupon/exchange")
    Call<BeanUserExchangeCoupon> exchangeCoupon(@Body Map<String, Object> params);

    //分享优惠券
    @POST("/app/api/v1/coupon/share")
    Call<BeanUserShareCoupon> shareCoupon(@Body Map<String, Object> params);

    //扫到的领券链接
    @GET
    Call<BeanGetCoupon> getCouponByChannel(@Url String url);

    //扫到的商品条码查商品编码
    @GET("/app/api/v1/product/queryByCode")
    Call<BeanCouponProInfo> queryProductByCode(@Query("code") String code);

    // ---------- 收藏 ----------

    //收藏的商品
    @POST("/app/api/v1/collect/productList")
    Call<BeanUserCollectionPlist> getCollectionProductList(@Body Map<String, Object> params);

    //收藏商品
    @POST("/app/api/v1/collect/addProduct")
    @Extra
    Call<BeanCollectProduct> collectProduct(@Body Map<String, Object> params);

    //取消收藏商品
    @POST("/app/api/v1/collect/removeProduct")
    @Extra
    Call<BeanRemoveCollectProduct> removeCollectProduct(@Body Map<String, Object> params);

    //关注的品牌
    @POST("/app/api/v1/collect/brandList")
    Call<UserCollectBrandListResponse> getCollectBrandList(@Body Map<String, Object> params);

    //取消关注品牌
    @POST("/app/api/v1/collect/cancelBrand")
    Call<TemplateFocusBrandOperation> cancelCollectBrand(@Body Map<String, Object> params);

    //到货通知
    @POST("/app/api/v1/product/arrivalNotice")
    @Extra
    Call<BeanResult> subscribeArrivalNotice(@Body ParamArrivalNotice param);

    //分享了商品
    @FormUrlEncoded
    @POST("/app/api/v1/product/reportShare")
    Call<BaseResponse> reportShare(@Field("productCode") String productCode);

    //购物车的推荐商品
    @GET("/app/api/v1/cart/recommend")
    Call<BeanCartRecommendList> requestCartRecommend();

    // ---------- 会员卡 ----------

    //会员卡信息
    @GET("/app/api/v1/vipcard/info")
    Call<BeanUserVIPCardInfo> requestVIPCardInfo();

    // ---------- "我的"页 ----------

    //会员等级
    @GET("/app/api/v1/user/level/info")
    Call<BeanUserLevelInfo> getUserLevelInfo();

    //是否会员、会员资料是否完整
    @GET("/app/api/v1/vip/status")
    Call<BeanBindVipCard> queryVipCardStatus();

    //建行专区的地址
    @GET("/app/api/v1/user/ccbParam")
    Call<BeanCcbParam> getCcbParam();

    //话费充值的授权码
    @GET("/app/api/v1/user/authCode")
    Call<BeanAuthCode> getAuthCode();

    //绑定会员卡的短信验证码
    @FormUrlEncoded
    @POST("/app/api/v1/vipcard/sendCode")
    Call<BeanUserVIPCardBindingVCode> sendBindingVCode(@Field("phone") String phone, @Field("imageCodeId") String imageCodeId,
                                                        @Field("imageCode") String imageCode);

    //绑定会员卡
    @FormUrlEncoded
    @POST("/app/api/v1/vipcard/bind")
    Call<BeanUserVIPCardBinding> bindVIPCard(@Field("phone") String phone, @Field("vcode") String vcode,
                                             @Field("userName") String userName, @Field("cardNo") String cardNo);

    //积分汇总（可用、获取、支出）
    @POST("/app/api/v1/vipcard/pointScope")
    @Extra
    Call<BeanAllPointScope> requestPointScope(@Body Map<String, Object> params);

    //积分记录
    @POST("/app/api/v1/vipcard/pointRecord")
    @Extra
    Call<BeanPointRecord> requestPointRecord(@Body Map<String, Object> params);

    //一条积分记录的详情
    @GET("/app/api/v1/vipcard/pointDetail")
    Call<BeanPointDetail> getPointDetail(@Query("type") String type, @Query("isExchangePoint") String isExchangePoint,
                                         @Query("createTime") String createTime, @Query("shopId") String shopId,
                                         @Query("sktNo") String sktNo, @Query("id") String id, @Query("hyId") String hyId);

    // ---------- 预付卡 ----------

    //预付卡列表和余额
    @POST("/app/api/v1/prepaycard/list")
    Call<BeanUserPrepayCardInfo> queryPrepayCardList(@Body Map<String, Object> params);

    //绑定预付卡
    @POST("/app/api/v1/prepaycard/bind")
    Call<BeanUserPrepayCardBinding> bindPrepayCard(@Body Map<String, Object> params);

    //解绑预付卡
    @FormUrlEncoded
    @POST("/app/api/v1/prepaycard/delete")
    @Extra
    Call<BaseResponse> deletePrepayCard(@Field("cardNo") String cardNo);

    // ---------- 门店 ----------

    //附近门店
    @GET("/app/api/v1/store/list")
    Call<BeanStoreList> getStoreList(@Query("longitude") String longitude, @Query("latitude") String latitude,
                                     @Query("sortType") String sortType, @Query("shopType") String shopType);

    //门店详情
    @GET("/app/api/v1/store/detail")
    Call<BeanStoreDetail> getStoreDetail(@Query("longitude") String longitude, @Query("latitude") String latitude,
                                         @Query("shopName") String shopName, @Query("address") String address);

    // ---------- 消息 ----------

    //消息中心各类消息的最新一条
    @GET("/app/api/v1/message/centre")
    Call<BeanMessageCentre> queryMessageCentre();

    //物流助手
    @POST("/app/api/v1/message/logistics")
    Call<BeanLogisAssistantList> queryLogisticsAssistantList(@Body PageInfo pageInfo);

    //资产通知
    @POST("/app/api/v1/message/property")
    Call<BeanPropertyMessageList> getPropertyMessageList(@Body PageInfo pageInfo);

    // ---------- 图片上传 ----------

    //上传图片的token
    @GET("/app/api/v1/upload/imageToken")
    Call<BeanGetImageToken> getImageToken();

    //上传图片（Base64），返回图片地址
    @POST("/app/api/v1/upload/image")
    @Extra
    Call<BeanImageUpload> uploadImage(@Body Map<String, Object> params);
}
