/*
 * Declares the Retrofit calls for the distributor's account. They cover profile, phone, logout,
 * performance and company info, the user and commission centers, shared lists and categories, and
 * the personal shop page. They also cover bank binding, coin status and records, cash withdrawal,
 * income details, coupons and the draft essay list. Binding and withdrawing each take two calls in
 * order: sendBindMsg or sendExtractCashSms with the phone, then bindBankAccount or
 * applyExtractCash with that phone and a valiCode. Paged lists pass startNum and, for most,
 * pageSize as int query values.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanResult;
import com.dranerel.distribution.bean.DistBeanAccountInfo;
import com.dranerel.distribution.bean.DistBeanApplyExtractCash;
import com.dranerel.distribution.bean.DistBeanBankList;
import com.dranerel.distribution.bean.DistBeanBindAccountSms;
import com.dranerel.distribution.bean.DistBeanBindBankAccount;
import com.dranerel.distribution.bean.DistBeanCoinRecord;
import com.dranerel.distribution.bean.DistBeanCoinStatus;
import com.dranerel.distribution.bean.DistBeanDispatchCoupon;
import com.dranerel.distribution.bean.DistBeanDispatchCouponShare;
import com.dranerel.distribution.bean.DistBeanDraftEssayList;
import com.dranerel.distribution.bean.DistBeanExitLogin;
import com.dranerel.distribution.bean.DistBeanExtractCashDetail;
import com.dranerel.distribution.bean.DistBeanExtractCashSms;
import com.dranerel.distribution.bean.DistBeanGetPhone;
import com.dranerel.distribution.bean.DistBeanInComeDetails;
import com.dranerel.distribution.bean.DistBeanPersonalHomeBase;
import com.dranerel.distribution.bean.DistBeanShareAchievement;
import com.dranerel.distribution.bean.DistBeanShareCompany;
import com.dranerel.distribution.bean.DistBeanSharedCate;
import com.dranerel.distribution.bean.DistBeanSharedList;
import com.dranerel.distribution.bean.DistBeanUserCenter;
import com.dranerel.distribution.bean.DistBeanUserExtractCashHistory;
import com.dranerel.distribution.bean.DistBeanUserInfo;
import com.dranerel.distribution.bean.DistBeanUserMoney;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Manager
public interface DistUserService {

    /**
     * 个人信息
     */
    @GET("bd-rebate/api/rebateuser/userInfo")
    Call<DistBeanUserInfo> getUserInfo();

    /**
     * 获取分享成果
     */
    @POST("bd-rebate/api/treasureChest/performanceInfo")
    Call<DistBeanShareAchievement> getPerformanceInfo();

    /**
     * 获取服务公司信息
     */
    @POST("bd-rebate/api/treasureChest/companyInfo")
    Call<DistBeanShareCompany> getDryingCompanyList();

    /**
     * 用户中心
     */
    @POST("bd-rebate/api/rebateuser/userCenter")
    Call<DistBeanUserCenter> getDistUserCenter();

    /**
     * 获取手机号
     */
    @GET("bd-user/api/users/getPhone")
    Call<DistBeanGetPhone> getUsersPhone();

    /**
     * 退出登录
     */
    @POST("bd-user/api/users/exitLogin")
    Call<DistBeanExitLogin> exitLogin();

    /**
     * 个人中心-账户余额
     */
    @POST("bd-rebate/api/rebateuser/commissionCenter")
    Call<DistBeanUserMoney> getMoney(@Query("timeScope") String timeScope);

    /**
     * 分享列表，查看分享类型下面的列表
     */
    @POST("bd-rebate/api/share/sharedListByCateg")
    Call<DistBeanSharedList> getSharedListByCateg(@Query("g_chan") String g_chan, @Query("cid") String cid,
                                                 @Query("startNum") int startNum, @Query("pageSize") int pageSize);

    /**
     * 分享分类
     */
    @POST("bd-rebate/api/share/sharedCategList")
    Call<DistBeanSharedCate> getSharedCategList(@Query("g_chan") String g_chan);

    /**
     * 个人店铺
     */
    @POST("bd-rebate/api/share/viewHomePage")
    Call<DistBeanPersonalHomeBase> getViewHomePage(@Query("g_chan") String g_chan);

    /**
     * 获取银行卡列表
     */
    @POST("bd-rebate/api/rebateuser/bankList")
    Call<DistBeanBankList> getBankList();

    /**
     * 绑定账户/发送手机验证码
     */
    @POST("bd-rebate/api/rebateuser/bindCardMsg")
    Call<DistBeanBindAccountSms> sendBindMsg(@Query("phone") String phone);

    /**
     * 绑定账户/绑定
     */
    @POST("bd-rebate/api/rebateuser/boundCash")
    Call<DistBeanBindBankAccount> bindBankAccount(@Query("account") String account, @Query("userName") String userName,
                                                 @Query("bankName") String bankName, @Query("phone") String phone,
                                                 @Query("valiCode") String valiCode, @Query("boundType") String boundType);

    /**
     * 提币-获取状态
     */
    @POST("bd-rebate/api/rebateuser/coinTotal")
    Call<DistBeanCoinStatus> getCoinStatus();

    /**
     * 提币-获取记录列表
     */
    @POST("bd-rebate/api/rebateuser/coinList")
    Call<DistBeanCoinRecord> getCoinRecord(@Query("startNum") int startNum);

    /**
     * 提现-发送手机验证码
     */
    @POST("bd-rebate/api/rebateuser/userCashMsg")
    Call<DistBeanExtractCashSms> sendExtractCashSms(@Query("phone") String phone);

    /**
     * 提现-提交申请
     */
    @POST("bd-rebate/api/rebateuser/auditCashSubmit")
    Call<DistBeanApplyExtractCash> applyExtractCash(@Query("account") String account, @Query("phone") String phone,
                                                   @Query("valiCode") String valiCode, @Query("money") String money);

    /**
     * 提现-账户信息
     */
    @POST("bd-rebate/api/rebateuser/userCash")
    Call<DistBeanAccountInfo> getExtractAccountInfo();

    /**
     * 提现-审核进度
     */
    @POST("bd-rebate/api/rebateuser/auditCashDetail")
    Call<DistBeanExtractCashDetail> getExtractDetail();

    /**
     * 提现-提现记录
     */
    @POST("bd-rebate/api/rebateuser/cashList")
    Call<DistBeanUserExtractCashHistory> getExtractCashHistory();

    /**
     * 收益详情
     */
    @POST("bd-rebate/api/rebateuser/incomeList")
    Call<DistBeanInComeDetails> getIncomeList(@Query("startNum") int startNum, @Query("pageSize") int pageSize,
                                             @Query("sourceType") String sourceType);

    /* ---------------------------- 优惠券相关接口 ------------------------------ */

    /**
     * 赠送优惠券
     * objUin 用户的uin
     */
    @FormUrlEncoded
    @POST("bd-marketing/api/b2c/coupon/shareCouponDirect")
    @Extra
    Call<BeanResult> getDispatchCoupon(@Field("couponCode") String couponCode, @Field("objUin") String objUin);

    /**
     * 获取优惠券列表
     */
    @POST("bd-marketing/api/b2c/coupon/qryCoupons")
    Call<DistBeanDispatchCoupon> getDispatchCouponList(@Query("status") int status, @Query("startNum") int startNum, @Query("pageSize") int pageSize);

    /**
     * 获取优惠券分享
     */
    @POST("bd-marketing/api/b2c/coupon/shareCoupon")
    Call<DistBeanDispatchCouponShare> getDispatchCouponShare(@Query("couponCode") String couponCode);


    /* ---------------------------- 草稿箱 ------------------------------ */

    /**
     * 草稿箱列表
     */
    @POST("bd-rebate/api/essay/draftEssayList")
    Call<DistBeanDraftEssayList> getDraftEssayList(@Query("startNum") int startNum, @Query("pageSize") int pageSize);

}
