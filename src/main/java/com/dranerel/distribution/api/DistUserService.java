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

import retrofit2.b_2;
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
    b_2<DistBeanUserInfo> getUserInfo();

    /**
     * 获取分享成果
     */
    @POST("bd-rebate/api/treasureChest/performanceInfo")
    b_2<DistBeanShareAchievement> getPerformanceInfo();

    /**
     * 获取服务公司信息
     */
    @POST("bd-rebate/api/treasureChest/companyInfo")
    b_2<DistBeanShareCompany> getDryingCompanyList();

    /**
     * 用户中心
     */
    @POST("bd-rebate/api/rebateuser/userCenter")
    b_2<DistBeanUserCenter> getDistUserCenter();

    /**
     * 获取手机号
     */
    @GET("bd-user/api/users/getPhone")
    b_2<DistBeanGetPhone> getUsersPhone();

    /**
     * 退出登录
     */
    @POST("bd-user/api/users/exitLogin")
    b_2<DistBeanExitLogin> exitLogin();

    /**
     * 个人中心-账户余额
     */
    @POST("bd-rebate/api/rebateuser/commissionCenter")
    b_2<DistBeanUserMoney> getMoney(@Query("timeScope") String timeScope);

    /**
     * 分享列表，查看分享类型下面的列表
     */
    @POST("bd-rebate/api/share/sharedListByCateg")
    b_2<DistBeanSharedList> getSharedListByCateg(@Query("g_chan") String g_chan, @Query("cid") String cid,
                                                 @Query("startNum") int startNum, @Query("pageSize") int pageSize);

    /**
     * 分享分类
     */
    @POST("bd-rebate/api/share/sharedCategList")
    b_2<DistBeanSharedCate> getSharedCategList(@Query("g_chan") String g_chan);

    /**
     * 个人店铺
     */
    @POST("bd-rebate/api/share/viewHomePage")
    b_2<DistBeanPersonalHomeBase> getViewHomePage(@Query("g_chan") String g_chan);

    /**
     * 获取银行卡列表
     */
    @POST("bd-rebate/api/rebateuser/bankList")
    b_2<DistBeanBankList> getBankList();

    /**
     * 绑定账户/发送手机验证码
     */
    @POST("bd-rebate/api/rebateuser/bindCardMsg")
    b_2<DistBeanBindAccountSms> sendBindMsg(@Query("phone") String phone);

    /**
     * 绑定账户/绑定
     */
    @POST("bd-rebate/api/rebateuser/boundCash")
    b_2<DistBeanBindBankAccount> bindBankAccount(@Query("account") String account, @Query("userName") String userName,
                                                 @Query("bankName") String bankName, @Query("phone") String phone,
                                                 @Query("valiCode") String valiCode, @Query("boundType") String boundType);

    /**
     * 提币-获取状态
     */
    @POST("bd-rebate/api/rebateuser/coinTotal")
    b_2<DistBeanCoinStatus> getCoinStatus();

    /**
     * 提币-获取记录列表
     */
    @POST("bd-rebate/api/rebateuser/coinList")
    b_2<DistBeanCoinRecord> getCoinRecord(@Query("startNum") int startNum);

    /**
     * 提现-发送手机验证码
     */
    @POST("bd-rebate/api/rebateuser/userCashMsg")
    b_2<DistBeanExtractCashSms> sendExtractCashSms(@Query("phone") String phone);

    /**
     * 提现-提交申请
     */
    @POST("bd-rebate/api/rebateuser/auditCashSubmit")
    b_2<DistBeanApplyExtractCash> applyExtractCash(@Query("account") String account, @Query("phone") String phone,
                                                   @Query("valiCode") String valiCode, @Query("money") String money);

    /**
     * 提现-账户信息
     */
    @POST("bd-rebate/api/rebateuser/userCash")
    b_2<DistBeanAccountInfo> getExtractAccountInfo();

    /**
     * 提现-审核进度
     */
    @POST("bd-rebate/api/rebateuser/auditCashDetail")
    b_2<DistBeanExtractCashDetail> getExtractDetail();

    /**
     * 提现-提现记录
     */
    @POST("bd-rebate/api/rebateuser/cashList")
    b_2<DistBeanUserExtractCashHistory> getExtractCashHistory();

    /**
     * 收益详情
     */
    @POST("bd-rebate/api/rebateuser/incomeList")
    b_2<DistBeanInComeDetails> getIncomeList(@Query("startNum") int startNum, @Query("pageSize") int pageSize,
                                             @Query("sourceType") String sourceType);

    /* ---------------------------- 优惠券相关接口 ------------------------------ */

    /**
     * 赠送优惠券
     * objUin 用户的uin
     */
    @FormUrlEncoded
    @POST("bd-marketing/api/b2c/coupon/shareCouponDirect")
    @Extra
    b_2<BeanResult> getDispatchCoupon(@Field("couponCode") String couponCode, @Field("objUin") String objUin);

    /**
     * 获取优惠券列表
     */
    @POST("bd-marketing/api/b2c/coupon/qryCoupons")
    b_2<DistBeanDispatchCoupon> getDispatchCouponList(@Query("status") int status, @Query("startNum") int startNum, @Query("pageSize") int pageSize);

    /**
     * 获取优惠券分享
     */
    @POST("bd-marketing/api/b2c/coupon/shareCoupon")
    b_2<DistBeanDispatchCouponShare> getDispatchCouponShare(@Query("couponCode") String couponCode);


    /* ---------------------------- 草稿箱 ------------------------------ */

    /**
     * 草稿箱列表
     */
    @POST("bd-rebate/api/essay/draftEssayList")
    b_2<DistBeanDraftEssayList> getDraftEssayList(@Query("startNum") int startNum, @Query("pageSize") int pageSize);

}
