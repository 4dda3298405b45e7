/*
 * Central request pipeline for the app. A single OkHttp client stamps every request with the
 * current xToken and uin. A Retrofit instance built for the current host turns service interfaces
 * into calls, and enqueue runs them asynchronously. Every outcome becomes one bean of the
 * requested type, carrying the caller's extra, posted on the default EventBus from the main
 * thread. Transport errors, non-2xx replies and empty bodies become a bean with
 * BaseResponse.ERROR_CODE; a not-logged-in reply also clears stored login info and sets a readable
 * flag. The wrappers below only pick a UserCenterService method and a bean type.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.api.UserCenterService;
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
import com.lordadex.android.template.bean.BeanImageCode;
import com.lordadex.android.template.bean.BeanLogisAssistantList;
import com.lordadex.android.template.bean.BeanMessageCentre;
import com.lordadex.android.template.bean.BeanMessageCode;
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

import java.io.IOException;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：每个请求带上登录信息，在后台执行，返回的bean（带上调用方的extra）在主线程由EventBus发出；
 * 请求失败时发出同类型、错误码为BaseResponse.ERROR_CODE的bean
 */
public class ApiClient {

    /**
     * Media type for jsonBody; it names UTF-8, so RequestBody.create encodes the string in that
     * charset.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created at class load; the constructor builds the OkHttp client once, and every Retrofit
     * instance reuses it.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    private final OkHttpClient httpClient;

    /**
     * Bound to the main looper, so every bean posted by post reaches EventBus subscribers on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced by create when the host changes, and only read or written inside create's lock.
     */
    private Retrofit retrofit;

    /**
     * Volatile because it is written from the request callback and read by whichever thread calls
     * isLoginExpired. This class sets it only to true; it returns to false only through an outside
     * call to setLoginExpired.
     */
    private volatile boolean loginExpired;

    /**
     * JSON字符串作请求体
     */
    public static RequestBody jsonBody(String json) {
        // Used by the Affo address calls; the body is exactly the caller's string, so callers must
        // pass JSON that is already serialized.
        return RequestBody.create(JSON, json);
    }

    private ApiClient() {
        // The header values are read inside the interceptor on each request, not at construction,
        // so a login or logout takes effect on the next call without rebuilding the client.
        httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .header("xToken", AppInfoUtil.getXToken())
                    .header("uin", AppInfoUtil.getUin())
                    .build();
            return chain.proceed(request);
        }).build();
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * 当前服务器环境的接口，环境切换后重建
     */
    public synchronized <S> S create(Class<S> service) {
        // Checked on every call: if AppConstants.getHost() differs from the current base URL
        // string, a new Retrofit is built, and calls already enqueued keep their old host.
        // Retrofit rejects a base URL without a trailing slash, and the host must match HttpUrl's
        // string form for the cached instance to be reused.
        String host = AppConstants.getHost();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(host)) {
            retrofit = new Retrofit.Builder().baseUrl(host).client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        // Synchronized so that two threads switching hosts cannot race on the retrofit field.
        return retrofit.create(service);
    }

    /**
     * 执行请求，返回的bean带上extra后发出
     */
    public <T extends BaseResponse> void enqueue(Call<T> call, final Class<T> type, final Object extra) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A 2xx reply can still have a null body, such as a 204. That case and a non-2xx
                // code such as 500 both go to onFailure, the latter with the message "HTTP 500".
                T bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // A not-logged-in code still delivers the bean normally after the flag is set and
                // the stored login info cleared, so subscribers see both the code and the
                // logged-out state.
                if (bean.isNotLoginCode()) {
                    setLoginExpired(true);
                    AppInfoUtil.clearLoginInfo();
                }
                post(bean, extra);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                LogUtil.error("ApiClient", call.request().url() + ": " + t);
                try {
                    // The failure bean is built by reflection, so every bean type passed to
                    // enqueue needs an accessible no-argument constructor. Without one, the error
                    // is only logged and no bean reaches subscribers.
                    T bean = type.newInstance();
                    bean.code = BaseResponse.ERROR_CODE;
                    // desc takes the throwable's message, which may be null for some exceptions;
                    // on the non-2xx path it is "HTTP " plus the status code.
                    bean.desc = t.getMessage();
                    post(bean, extra);
                } catch (ReflectiveOperationException e) {
                    LogUtil.error("ApiClient", e);
                }
            }
        });
    }

    private void post(final BaseResponse bean, Object extra) {
        // extra is written onto the bean before the hand-off to the main thread, so subscribers
        // see the caller's tag; a null tag leaves extra null.
        bean.extra = extra;
        // Posting through the handler means delivery waits for the next main-loop turn, even when
        // the callback already runs on the main thread.
        mainHandler.post(() -> EventBus.getDefault().post(bean));
    }

    public boolean isLoginExpired() {
        return loginExpired;
    }

    public void setLoginExpired(boolean expired) {
        loginExpired = expired;
    }

    // ---------- 商城用户的请求（UserCenterService），结果以各自的bean发出，extra为调用方的tag ----------

    private UserCenterService userService() {
        // Goes through create on every call, so each user request uses the host current at the
        // moment it is made.
        return create(UserCenterService.class);
    }

    /**
     * 密码登录，结果为BeanUserMobileLogin
     */
    public void passwordLogin(Map<String, Object> params, Object tag) {
        // passwordLogin and codeLogin both emit BeanUserMobileLogin, so the tag is the only way
        // for a subscriber to tell a password login result from a code login result.
        enqueue(userService().passwordLogin(params), BeanUserMobileLogin.class, tag);
    }

    /**
     * 登录、找回密码的短信验证码，结果为BeanMessageCode
     */
    public void sendLoginCode(Map<String, Object> params, Object tag) {
        // sendUnregisterCode and sendVerifyCode also emit BeanMessageCode, with extra null, so
        // only a non-null tag here separates a login code reply from theirs.
        enqueue(userService().sendLoginCode(params), BeanMessageCode.class, tag);
    }

    /**
     * 验证码登录，结果为BeanUserMobileLogin
     */
    public void codeLogin(Map<String, Object> params, Object tag) {
        enqueue(userService().codeLogin(params), BeanUserMobileLogin.class, tag);
    }

    /**
     * 验证码重设登录密码，结果为BeanUpdatePwd
     */
    public void resetPassword(Map<String, Object> params, Object tag) {
        enqueue(userService().resetPassword(params), BeanUpdatePwd.class, tag);
    }

    public void logout() {
        // Result is BeanExitLogin. This call does not itself clear local login info or the expired
        // flag; in this class those change only on a not-logged-in reply or through
        // setLoginExpired.
        enqueue(userService().logout(), BeanExitLogin.class, null);
    }

    /**
     * 用户信息，结果为BeanUserInfo；detail原样作为查询参数发出
     */
    public void getUserInfo(boolean detail) {
        enqueue(userService().getUserInfo(detail), BeanUserInfo.class, null);
    }

    /**
     * 修改用户信息，结果为BaseResult
     */
    public void updateUserInfo(Map<String, Object> params, Object tag) {
        enqueue(userService().updateUserInfo(params), BaseResult.class, tag);
    }

    public void getImageCode() {
        enqueue(userService().getImageCode(), BeanImageCode.class, null);
    }

    /**
     * 个性化推荐是否打开，结果为BeanRecommendStatus
     */
    public void requestStatus() {
        enqueue(userService().getRecommendStatus(), BeanRecommendStatus.class, null);
    }

    /**
     * 设置个性化推荐（1打开，0关闭），结果为BaseResponse
     */
    public void setRecommendStatus(int status, Object tag) {
        // Eight calls here emit plain BaseResponse: recommend status, unregister, the four
        // certificate and orderer calls, share and prepay unbinding. Subscribers must match on the
        // tag, which reportShare never sets. Under EventBus's default event inheritance, a
        // BaseResponse subscriber also receives every other bean, since all of them extend it.
        enqueue(userService().setRecommendStatus(status), BaseResponse.class, tag);
    }

    public void getLevelPrivilege() {
        enqueue(userService().getLevelPrivilege(), BeanUserLevelPrivilege.class, null);
    }

    public void sendUnregisterCode(Map<String, Object> params) {
        // Same BeanMessageCode type as sendLoginCode, but without a tag, so extra is null.
        enqueue(userService().sendUnregisterCode(params), BeanMessageCode.class, null);
    }

    /**
     * 注销账号，结果为BaseResponse
     */
    public void unregisterAccount(Map<String, Object> params, Object tag) {
        enqueue(userService().unregisterAccount(params), BaseResponse.class, tag);
    }

    public void registerVip(Map<String, Object> params) {
        enqueue(userService().registerVip(params), BeanRegisterVip.class, null);
    }

    public void completeVipInfo(Map<String, Object> params) {
        enqueue(userService().completeVipInfo(params), BeanCompleteVipInfo.class, null);
    }

    /**
     * 设置支付密码的短信验证码，结果为BeanMessageCode
     */
    public void sendVerifyCode(Map<String, Object> params) {
        enqueue(userService().sendVerifyCode(params), BeanMessageCode.class, null);
    }

    public void setPayPassword(Map<String, Object> params) {
        enqueue(userService().setPayPassword(params), BeanUserSetPayPw.class, null);
    }

    public void verifyHasPayPassword() {
        enqueue(userService().verifyHasPayPassword(), BeanUserVerifyHasPayPw.class, null);
    }

    public void verifyPayPassword(Map<String, Object> params) {
        enqueue(userService().verifyPayPassword(params), BeanVerifyPwd.class, null);
    }

    public void getCertificateInfo() {
        enqueue(userService().getCertificateInfo(), BeanCertificateInfo.class, null);
    }

    /**
     * 新增实名信息，结果为BaseResponse
     */
    public void submitRealNameCertificate(Map<String, Object> params, Object tag) {
        // Calls the service's modifyCertificate; the result is BaseResponse with the caller's tag.
        enqueue(userService().modifyCertificate(params), BaseResponse.class, tag);
    }

    /**
     * 修改实名信息前的短信验证码，结果为BaseResponse
     */
    public void sendSmsCode(Map<String, Object> params, Object tag) {
        enqueue(userService().sendCertificateSmsCode(params), BaseResponse.class, tag);
    }

    /**
     * 修改实名信息前的身份校验，结果为BaseResponse
     */
    public void verifyCertificate(Map<String, Object> params, Object tag) {
        enqueue(userService().verifyCertificate(params), BaseResponse.class, tag);
    }

    /**
     * 订购人实名信息，结果为BaseResponse
     */
    public void submitOrdererInfo(Map<String, Object> params, Object tag) {
        enqueue(userService().submitOrdererInfo(params), BaseResponse.class, tag);
    }

    public void getSignPage() {
        enqueue(userService().getSignPage(), BeanSignPage.class, null);
    }

    public void sign() {
        enqueue(userService().sign(), BeanSign.class, null);
    }

    public void swappingCoupon(int taskTypeId) {
        // taskTypeId goes straight to the service; the result is BeanSignSwappingCoupon with no
        // tag.
        enqueue(userService().swappingCoupon(taskTypeId), BeanSignSwappingCoupon.class, null);
    }

    /**
     * 我的优惠券、红包，结果为BeanUserCoupon
     */
    public void requestUserCoupons(Map<String, Object> params, Object tag) {
        enqueue(userService().getUserCoupons(params), BeanUserCoupon.class, tag);
    }

    public void queryOfflineCoupons(Map<String, Object> params) {
        enqueue(userService().queryOfflineCoupons(params), BeanUserOfflineCoupon.class, null);
    }

    public void exchangeCoupon(Map<String, Object> params) {
        enqueue(userService().exchangeCoupon(params), BeanUserExchangeCoupon.class, null);
    }

    public void shareCoupon(Map<String, Object> params) {
        enqueue(userService().shareCoupon(params), BeanUserShareCoupon.class, null);
    }

    /**
     * 扫到的领券链接（完整地址），结果为BeanGetCoupon
     */
    public void getCouponByChannel(String url) {
        enqueue(userService().getCouponByChannel(url), BeanGetCoupon.class, null);
    }

    /**
     * 商品条码查商品编码，结果为BeanCouponProInfo
     */
    public void queryProductByCode(String code) {
        enqueue(userService().queryProductByCode(code), BeanCouponProInfo.class, null);
    }

    public void getCollectionProductList(Map<String, Object> params) {
        enqueue(userService().getCollectionProductList(params), BeanUserCollectionPlist.class, null);
    }

    /**
     * 收藏商品，结果为BeanCollectProduct
     */
    public void collectProduct(Map<String, Object> params) {
        // The one-argument overloads delegate with a null tag, so their results reach subscribers
        // with extra null.
        collectProduct(params, null);
    }

    public void collectProduct(Map<String, Object> params, Object tag) {
        enqueue(userService().collectProduct(params), BeanCollectProduct.class, tag);
    }

    /**
     * 取消收藏商品，结果为BeanRemoveCollectProduct
     */
    public void removeCollectProduct(Map<String, Object> params) {
        removeCollectProduct(params, null);
    }

    public void removeCollectProduct(Map<String, Object> params, Object tag) {
        enqueue(userService().removeCollectProduct(params), BeanRemoveCollectProduct.class, tag);
    }

    public void getCollectBrandList(Map<String, Object> params) {
        enqueue(userService().getCollectBrandList(params), UserCollectBrandListResponse.class, null);
    }

    public void cancelCollectBrand(Map<String, Object> params) {
        enqueue(userService().cancelCollectBrand(params), TemplateFocusBrandOperation.class, null);
    }

    /**
     * 到货通知，结果为BeanResult
     */
    public void subscribeArrivalNotice(ParamArrivalNotice param, Object tag) {
        // BeanResult is shared with AddressApi.submitIdCard and CartApi.updateCart, so the tag is
        // what ties this result to an arrival-notice request.
        enqueue(userService().subscribeArrivalNotice(param), BeanResult.class, tag);
    }

    /**
     * 分享了商品，结果为BaseResponse
     */
    public void reportShare(String productCode) {
        enqueue(userService().reportShare(productCode), BaseResponse.class, null);
    }

    public void requestCartRecommend() {
        enqueue(userService().requestCartRecommend(), BeanCartRecommendList.class, null);
    }

    public void requestVIPCardInfo() {
        enqueue(userService().requestVIPCardInfo(), BeanUserVIPCardInfo.class, null);
    }

    /**
     * 会员等级，结果为BeanUserLevelInfo
     */
    public void getUserLevelInfo() {
        enqueue(userService().getUserLevelInfo(), BeanUserLevelInfo.class, null);
    }

    /**
     * 是否会员、会员资料是否完整，结果为BeanBindVipCard
     */
    public void queryVipCardStatus() {
        enqueue(userService().queryVipCardStatus(), BeanBindVipCard.class, null);
    }

    /**
     * 建行专区的地址，结果为BeanCcbParam
     */
    public void getCcbParam() {
        enqueue(userService().getCcbParam(), BeanCcbParam.class, null);
    }

    /**
     * 话费充值的授权码，结果为BeanAuthCode
     */
    public void getAuthCode() {
        enqueue(userService().getAuthCode(), BeanAuthCode.class, null);
    }

    public void sendBindingVCode(String phone, String imageCodeId, String imageCode) {
        // The phone and image-code values go to the service as separate arguments; the result
        // BeanUserVIPCardBindingVCode has no tag.
        enqueue(userService().sendBindingVCode(phone, imageCodeId, imageCode), BeanUserVIPCardBindingVCode.class, null);
    }

    public void bindVIPCard(String phone, String vcode, String userName, String cardNo) {
        enqueue(userService().bindVIPCard(phone, vcode, userName, cardNo), BeanUserVIPCardBinding.class, null);
    }

    /**
     * 积分汇总，结果为BeanAllPointScope
     */
    public void requestPointScope(Map<String, Object> params, Object tag) {
        enqueue(userService().requestPointScope(params), BeanAllPointScope.class, tag);
    }

    /**
     * 积分记录，结果为BeanPointRecord
     */
    public void requestPointRecord(Map<String, Object> params, Object tag) {
        enqueue(userService().requestPointRecord(params), BeanPointRecord.class, tag);
    }

    public void getPointDetail(String type, String isExchangePoint, String createTime, String shopId, String sktNo,
                               String id, String hyId) {
        // All seven values are passed by position in this order, so the compiler cannot catch two
        // same-typed String arguments that have been swapped.
        enqueue(userService().getPointDetail(type, isExchangePoint, createTime, shopId, sktNo, id, hyId),
                BeanPointDetail.class, null);
    }

    public void queryPrepayCardList(Map<String, Object> params) {
        enqueue(userService().queryPrepayCardList(params), BeanUserPrepayCardInfo.class, null);
    }

    public void bindPrepayCard(Map<String, Object> params) {
        enqueue(userService().bindPrepayCard(params), BeanUserPrepayCardBinding.class, null);
    }

    /**
     * 解绑预付卡，结果为BaseResponse
     */
    public void deletePrepayCard(String cardNo, Object tag) {
        // The card number is the only input; the result is BaseResponse with the caller's tag.
        enqueue(userService().deletePrepayCard(cardNo), BaseResponse.class, tag);
    }

    public void getStoreList(String longitude, String latitude, String sortType, String shopType) {
        // The coordinates and options are Strings passed through unchanged, longitude before
        // latitude.
        enqueue(userService().getStoreList(longitude, latitude, sortType, shopType), BeanStoreList.class, null);
    }

    public void getStoreDetail(String longitude, String latitude, String shopName, String address) {
        enqueue(userService().getStoreDetail(longitude, latitude, shopName, address), BeanStoreDetail.class, null);
    }

    public void queryMessageCentre() {
        enqueue(userService().queryMessageCentre(), BeanMessageCentre.class, null);
    }

    public void queryLogisticsAssistantList(PageInfo pageInfo) {
        // The PageInfo object is passed unchanged; the two message list calls emit different bean
        // types, so their subscribers stay separate.
        enqueue(userService().queryLogisticsAssistantList(pageInfo), BeanLogisAssistantList.class, null);
    }

    public void getPropertyMessageList(PageInfo pageInfo) {
        enqueue(userService().getPropertyMessageList(pageInfo), BeanPropertyMessageList.class, null);
    }
}
