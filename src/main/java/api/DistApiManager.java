/*
 * Wraps each DistUserService call in a method that builds the call and passes it to
 * ApiClient.enqueue, together with the bean class for the reply and a tag. Every method returns at
 * once and gives nothing back, so the caller sees the outcome only through whatever
 * ApiClient.enqueue does with that bean class. Apart from its single instance the class has no
 * fields, so requests may be made in any order and carry nothing from one to the next. Only
 * dispatchCoupon passes a tag; every other request passes null.
 */
package api;

import com.dranerel.distribution.api.DistUserService;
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

/**
 * 分销用户请求（DistUserService）：个人信息、账户绑定、提现、推手币、收益、优惠券、草稿箱，
 * 结果以对应的bean发出
 */
public class DistApiManager {

    /**
     * Created eagerly when the class loads. The class has no other state, so sharing one instance
     * among callers carries nothing between requests.
     */
    private static final DistApiManager INSTANCE = new DistApiManager();

    public static DistApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks ApiClient.create for a DistUserService on every request, and no field keeps the
     * returned service afterwards.
     */
    private DistUserService service() {
        return ApiClient.getInstance().create(DistUserService.class);
    }

    /**
     * 个人信息
     */
    public void getUserInfo() {
        // With a null tag, two overlapping getUserInfo requests can be told apart only by whatever
        // ApiClient does, not by anything set here.
        ApiClient.getInstance().enqueue(service().getUserInfo(), DistBeanUserInfo.class, null);
    }

    /**
     * Second name for getUserInfo. Both reach the same request, so a change belongs in getUserInfo
     * alone.
     */
    public void queryUserInfo() {
        getUserInfo();
    }

    /**
     * 绑定的手机号
     */
    public void getBindPhone() {
        ApiClient.getInstance().enqueue(service().getUsersPhone(), DistBeanGetPhone.class, null);
    }

    /**
     * Second name for getBindPhone, on the same path.
     */
    public void queryPhone() {
        getBindPhone();
    }

    /**
     * 用户中心
     */
    public void requestUserCenter() {
        ApiClient.getInstance().enqueue(service().getDistUserCenter(), DistBeanUserCenter.class, null);
    }

    /**
     * 退出登录
     */
    public void logout() {
        ApiClient.getInstance().enqueue(service().exitLogin(), DistBeanExitLogin.class, null);
    }

    /**
     * 账户余额
     */
    public void requestUserMoney(String timeScope) {
        // timeScope goes to getMoney unchanged; this method neither checks it nor supplies a
        // default.
        ApiClient.getInstance().enqueue(service().getMoney(timeScope), DistBeanUserMoney.class, null);
    }

    /**
     * 个人店铺：分类下的分享列表
     */
    public void getSharedList(String gChan, String cid, int startNum, int pageSize) {
        // Paging values are forwarded untouched and no bounds are checked here, so a negative
        // startNum or a zero pageSize reaches the service as given.
        ApiClient.getInstance().enqueue(service().getSharedListByCateg(gChan, cid, startNum, pageSize),
                DistBeanSharedList.class, null);
    }

    /**
     * 个人店铺：分享分类
     */
    public void getSharedCategories(String gChan) {
        ApiClient.getInstance().enqueue(service().getSharedCategList(gChan), DistBeanSharedCate.class, null);
    }

    /**
     * 个人店铺
     */
    public void getPersonalHome(String gChan) {
        ApiClient.getInstance().enqueue(service().getViewHomePage(gChan), DistBeanPersonalHomeBase.class, null);
    }

    /**
     * 银行列表
     */
    public void queryBankList() {
        ApiClient.getInstance().enqueue(service().getBankList(), DistBeanBankList.class, null);
    }

    /**
     * 绑定账户的短信验证码
     */
    public void sendBindAccountSms(String phone) {
        // The code sent here is what bindAccount later takes as valiCode. This class keeps neither
        // the phone nor the code, so the caller carries both from one call to the other.
        ApiClient.getInstance().enqueue(service().sendBindMsg(phone), DistBeanBindAccountSms.class, null);
    }

    /**
     * 绑定账户（银行卡、支付宝）
     */
    public void bindAccount(String account, String userName, String bankName, String phone, String valiCode,
                            String boundType) {
        // Six strings go to bindBankAccount in this order. Swapping two of them still compiles but
        // sends the wrong fields.
        ApiClient.getInstance().enqueue(service().bindBankAccount(account, userName, bankName, phone, valiCode, boundType),
                DistBeanBindBankAccount.class, null);
    }

    /**
     * 推手币总数
     */
    public void requestCoinStatus() {
        ApiClient.getInstance().enqueue(service().getCoinStatus(), DistBeanCoinStatus.class, null);
    }

    /**
     * 推手币记录
     */
    public void requestCoinRecord(int startNum) {
        // Only startNum is passed; no page size is sent from here.
        ApiClient.getInstance().enqueue(service().getCoinRecord(startNum), DistBeanCoinRecord.class, null);
    }

    /**
     * 提现的短信验证码
     */
    public void getExtractCashSms(String phone) {
        // Same pattern as sendBindAccountSms, for a withdrawal: the code sent here comes back in
        // applyExtractCash as valiCode.
        ApiClient.getInstance().enqueue(service().sendExtractCashSms(phone), DistBeanExtractCashSms.class, null);
    }

    /**
     * 提交提现申请
     */
    public void applyExtractCash(String account, String phone, String valiCode, String money) {
        // money is a String and goes out unparsed, so its format and any limits are not checked in
        // this method.
        ApiClient.getInstance().enqueue(service().applyExtractCash(account, phone, valiCode, money),
                DistBeanApplyExtractCash.class, null);
    }

    /**
     * 提现账户信息
     */
    public void getAccountInfo() {
        ApiClient.getInstance().enqueue(service().getExtractAccountInfo(), DistBeanAccountInfo.class, null);
    }

    /**
     * 提现详情
     */
    public void getExtractCashDetail() {
        ApiClient.getInstance().enqueue(service().getExtractDetail(), DistBeanExtractCashDetail.class, null);
    }

    /**
     * 提现记录
     */
    public void requestExtractHistory() {
        ApiClient.getInstance().enqueue(service().getExtractCashHistory(), DistBeanUserExtractCashHistory.class, null);
    }

    /**
     * 收益明细
     */
    public void loadIncomeDetails(int startNum, int pageSize, String sourceType) {
        // sourceType is forwarded with the paging values and is not checked, so null or an empty
        // string is sent as given.
        ApiClient.getInstance().enqueue(service().getIncomeList(startNum, pageSize, sourceType),
                DistBeanInComeDetails.class, null);
    }

    /**
     * 分享成果
     */
    public void loadShareAchievement() {
        ApiClient.getInstance().enqueue(service().getPerformanceInfo(), DistBeanShareAchievement.class, null);
    }

    /**
     * 服务公司
     */
    public void loadShareCompany() {
        ApiClient.getInstance().enqueue(service().getDryingCompanyList(), DistBeanShareCompany.class, null);
    }

    /**
     * 赠送优惠券给uin，结果带上tag
     */
    public void dispatchCoupon(String couponCode, String objUin, Object tag) {
        // The only request in this class with a tag. The caller's tag goes to enqueue alongside
        // the generic BeanResult class, which lets overlapping coupon dispatches be matched to
        // their replies by tag.
        ApiClient.getInstance().enqueue(service().getDispatchCoupon(couponCode, objUin), BeanResult.class, tag);
    }

    /**
     * 优惠券列表
     */
    public void loadDispatchCoupons(int status, int startNum, int pageSize) {
        // status is an int passed through unchanged; this method gives it no meaning and applies
        // no range.
        ApiClient.getInstance().enqueue(service().getDispatchCouponList(status, startNum, pageSize),
                DistBeanDispatchCoupon.class, null);
    }

    /**
     * 优惠券分享信息
     */
    public void loadDispatchCouponShare(String couponCode) {
        ApiClient.getInstance().enqueue(service().getDispatchCouponShare(couponCode),
                DistBeanDispatchCouponShare.class, null);
    }

    /**
     * 草稿箱列表
     */
    public void requestDraftList(int startNum, int pageSize) {
        // Uses the same startNum and pageSize forwarding as getSharedList and loadIncomeDetails,
        // with no checks.
        ApiClient.getInstance().enqueue(service().getDraftEssayList(startNum, pageSize), DistBeanDraftEssayList.class, null);
    }
}
