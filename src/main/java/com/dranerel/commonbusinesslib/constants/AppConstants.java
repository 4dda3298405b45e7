/*
 * Gathers the app's fixed values and web page addresses. Most static URLs are built once, when the
 * class loads, from getHost, which picks a host string by the host status from AppInfoUtil. The
 * get...Url methods call getHost on every use and URL-encode their parameters. It also builds,
 * lazily, one shared upload configuration for the storage SDK.
 */
package com.dranerel.commonbusinesslib.constants;

import android.content.Context;
import android.net.Uri;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * app的常量
 */
public class AppConstants {

    /**
     * true为正式环境（RELEASE），false为测试环境（DEBUG）
     */
    public static final boolean HOST_STATUS = true;

    /**
     * 渠道
     */
    public static final String CHANNEL = "official";

    /**
     * 商城地址（启动时的服务器环境，见 getHost）、分享页地址（支付成功的建行回调参数、到家的支付成功页用）
     */
    public static final String BASE_URL = getHost();
    /**
     * BASE_URL is computed once at class load, so a later host status change does not reach it or
     * the constants built on it. The host string ends with "/", so host H/ gives H/h5, and the
     * page paths below add their own leading slash.
     */
    public static final String BASE_URL_SHARE = BASE_URL + "h5";

    /**
     * 升级为分销员的网页：打开它的网页页面收到同一地址的事件（升级成功）时切到分销模式并关闭
     */
    public static final String URL_UPGRADE_TO_DIST = "dist/upgrade.html";

    /**
     * 分销的网页：佣金规则、帮助、邀请好友、金币抽奖、限时高返规则、我的团队
     */
    public static final String URL_COMMISSION_RULES = BASE_URL_SHARE + "/dist/commissionRules.html";
    public static final String URL_HELP = BASE_URL_SHARE + "/dist/help.html";
    public static final String URL_INVITE_FRIED = BASE_URL_SHARE + "/dist/inviteFriend.html";
    public static final String URL_GOLD_COIN_LOTTERY = BASE_URL_SHARE + "/dist/coinLottery.html";
    public static final String URL_LIMIT_RULES = BASE_URL_SHARE + "/dist/limitRules.html";
    public static final String URL_REBATE_DIST_MY_GROUP = BASE_URL_SHARE + "/dist/myGroup.html";

    /**
     * 分销的网页：推手币规则、晒成就的二维码（后接uid）、个人店铺（后接参数）
     */
    public static final String URL_GOLD_COINS_RULE = BASE_URL_SHARE + "/dist/coinRules.html";
    /**
     * Ends with "uid=" so the caller appends the user id itself; nothing here encodes it.
     */
    public static final String URL_DIST_SHARE_DRYING_ACHIEVEMENT = BASE_URL_SHARE + "/dist/achievement.html?uid=";
    public static final String URL_DIST_USERCENTER = BASE_URL_SHARE + "/dist/userCenter.html";

    /**
     * 商城用户的网页：会员卡说明、会员卡规则、成长值规则、积分说明、全部会员特权、到家优惠券
     */
    public static final String URL_VIP_CARD_EXPLAIN = BASE_URL_SHARE + "/user/vipCardExplain.html";
    public static final String URL_CARD_RULE = BASE_URL_SHARE + "/user/cardRule.html";
    public static final String URL_GROUP_VALUE_RULE = BASE_URL_SHARE + "/user/groupValueRule.html";
    public static final String URL_INTEGRAL_HELP = BASE_URL_SHARE + "/user/integralHelp.html";
    public static final String URL_MY_PRIVILEGE_ALL = BASE_URL_SHARE + "/user/privilegeAll.html";
    public static final String URL_AFU_TOHOME_COUPON = BASE_URL_SHARE + "/afu/toHomeCoupon.html";

    /**
     * "我的"页话费充值的网页，后接 &time、&code、&sign（授权码）
     */
    public static final String PATH_VIRTUAL_PAY = BASE_URL_SHARE + "/user/virtualPay.html?from=app";

    /**
     * 商品分享页（后接商品编码）、砍价页（%s为砍价id）
     */
    public static final String URL_SHARE = BASE_URL_SHARE + "/product/detail.html?productCode=";
    /**
     * A format pattern: String.format(URL_GO_CUT, id) puts the bargain id in place of %s.
     */
    public static final String URL_GO_CUT = BASE_URL_SHARE + "/bargain/detail.html?id=%s";

    /**
     * 拼团：拼团商品分享页（后接拼团id）、邀请参团页（后接开团id）、拼团流程说明
     */
    public static final String URL_GROUPON_SHARE = BASE_URL_SHARE + "/groupon/product.html?groupId=";
    /**
     * Like URL_SHARE, these end with "=" and expect the caller to append the id.
     */
    public static final String URL_GROUP_ING_BACK = BASE_URL_SHARE + "/groupon/join.html?id=";
    public static final String URL_GROUPON_DETAIL_FLOW = BASE_URL_SHARE + "/groupon/flow.html";

    /**
     * 设置页的协议、清单网页，在当前服务器环境下（getURL）
     */
    public static final String PATH_PRIVACY_URL = "h5/user/privacy.html";
    /**
     * These are relative paths with no host, meant for getURL, so unlike the constants above they
     * follow the current environment.
     */
    public static final String PATH_SERVICE_URL = "h5/user/service.html";
    public static final String PATH_PERSON_INFO_URL = "h5/user/personInfoList.html";
    public static final String PATH_PERSON_INFO_SHARE_URL = "h5/user/personInfoShareList.html";

    /**
     * 商城自己的链接所在的域名：扫到这个域名下的链接时在应用里打开
     */
    public static final String SCAN_CODE_DOMAIN_BDEGO = Uri.parse(BASE_URL).getHost();

    /**
     * 验证码（滑块）服务的应用id
     */
    public static final String CAPTCHA_DIALOG_APP_ID = "2000000000";

    /**
     * 订单：预售服务协议、申请售后（后接productCode等参数）、售后详情（后接售后单号）
     */
    public static final String PRESELL_SERVICE = BASE_URL_SHARE + "/order/presellService.html";
    /**
     * Ends with "?" so the caller appends its own query string.
     */
    public static final String URL_ORDER_APPLY_AFTER_SERVICE = BASE_URL_SHARE + "/order/applyAfterService.html?";
    /**
     * The after-sales number is appended raw by the caller.
     */
    public static final String URL_ORDER_AFTER_SERVICE = BASE_URL_SHARE + "/order/afterService.html?afterSalesNo=";

    /**
     * 当前服务器环境下path的地址
     */
    public static String getURL(String path) {
        // Joins with no separator, so path must not start with "/" because the host already ends
        // with one; PATH_PRIVACY_URL gives host followed by "h5/user/privacy.html".
        return getHost() + path;
    }

    /**
     * 品牌详情页
     */
    public static String getBrandDetailUrl(String brandId) {
        // Uri.encode escapes the id, so characters such as "&" or spaces cannot break the query.
        return getHost() + "h5/brand/detail.html?brandId=" + Uri.encode(brandId);
    }

    /**
     * 优惠券的分享页
     *
     * @param code 分享请求返回的分享码
     */
    public static String getCouponShareUrl(String code) {
        return getHost() + "h5/coupon/share.html?code=" + Uri.encode(code);
    }

    /**
     * 上传成功的图片的地址（同UrlConstants）
     */
    public static String getUploadImageUrl(String key) {
        // Delegates so both classes give the same address for the same key.
        return UrlConstants.getUploadImageUrl(key);
    }

    /**
     * 工商银行支付页（period为分期数）
     */
    public static String getICBCPayUrl(String payNo, String orderNo, String period) {
        // Each parameter is encoded on its own, so a period such as "12" and order numbers with
        // special characters stay in their own parameters.
        return getHost() + "h5/pay/icbc.html?payNo=" + Uri.encode(payNo) + "&orderNo=" + Uri.encode(orderNo)
                + "&period=" + Uri.encode(period);
    }

    /**
     * 银联分期支付页
     */
    public static String getUnionPayWithPeriodUrl(String payNo, String orderNo, String period) {
        return getHost() + "h5/pay/unionPeriod.html?payNo=" + Uri.encode(payNo) + "&orderNo=" + Uri.encode(orderNo)
                + "&period=" + Uri.encode(period);
    }

    /**
     * 预约提货页
     */
    public static String getStartAppointmentUrl(String preOrderId) {
        return getHost() + "h5/order/appointment.html?preOrderId=" + Uri.encode(preOrderId);
    }

    /**
     * 支付成功后分享红包的页面
     */
    public static String getPaySuccessRedPackShareUrl(String code, String userId) {
        return getHost() + "h5/coupon/redPack.html?code=" + Uri.encode(code) + "&uid=" + Uri.encode(userId);
    }

    /**
     * Built once and shared; it is only read and written inside the synchronized getter.
     */
    private static Configuration uploadConfiguration;

    /**
     * 图片上传（七牛的UploadManager）的配置：上传到host_upload的地址，用http
     */
    public static synchronized Configuration getUploadConfiguration() {
        if (uploadConfiguration == null) {
            // Only the authority of the host_upload string is kept, and its scheme and path are
            // dropped before it is given to the fixed zone.
            String uploadHost = Uri.parse(BaseApplication.getAppContext().getString(R.string.host_upload)).getAuthority();
            uploadConfiguration = new Configuration.Builder().zone(new FixedZone(new String[]{uploadHost})).useHttps(false).build();
        }
        return uploadConfiguration;
    }

    /**
     * 当前服务器环境的地址，以"/"结尾
     */
    public static String getHost() {
        Context context = BaseApplication.getAppContext();
        // The status is read again on every call, so a switch of environment affects every later
        // caller at once, but not the constants already computed.
        switch (AppInfoUtil.getHostStatus()) {
            case DEBUG:
                return context.getString(R.string.host_debug);
            case PRE:
                return context.getString(R.string.host_pre);
            case DEFAULT:
                return context.getString(R.string.host_default);
            // Every other status, the release status included, uses host_release.
            default:
                return context.getString(R.string.host_release);
        }
    }
}
