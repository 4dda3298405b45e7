package com.lordadex.android.template.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.SwitchView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.EventObject;
import com.dranerel.lib.network.config.NetworkConfig;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.addr.activity.AddressActivity;
import com.lordadex.android.template.addr.activity.AddressAddActivity;
import com.lordadex.android.template.addr.activity.IDCardActivity;
import com.lordadex.android.template.bean.BeanAddrInfo;
import com.lordadex.android.template.bean.BeanFeePage;
import com.lordadex.android.template.bean.BeanPayInfo;
import com.lordadex.android.template.bean.BeanUpdateId;
import com.lordadex.android.template.bean.BeanUserCoupon;
import com.lordadex.android.template.bean.BeanVerifyPwd;
import com.lordadex.android.template.bean.ShopListResponse;
import com.lordadex.android.template.bean.inner.AddrItem;
import com.lordadex.android.template.bean.inner.InnerPayResult;
import com.lordadex.android.template.bean.inner.TemplateInnerPayException;
import com.lordadex.android.template.bean.param.ParamOrderSubmit;
import com.lordadex.android.template.groupon.activity.GrouponDetailActivity;
import com.lordadex.android.template.groupon.activity.GrouponProductDetailActivity;
import com.lordadex.android.template.order.adapter.PromotionAdapter;
import com.lordadex.android.template.order.extra.ExtarProductInfo;
import com.lordadex.android.template.order.widget.AddressEditDialog;
import com.lordadex.android.template.order.widget.PaymentVerifyView;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.user.activity.UserCouponMainActivity;
import com.lordadex.android.template.user.activity.UserRedbagUsableActivity;
import com.lordadex.android.template.utils.JsonUtils;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.template.utils.UserInfoMasker;
import com.lordadex.android.template.widget.UserRealNameCertificateDialog;
import com.lordadex.android.wxapi.manager.PayManager;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.AddressManager;
import api.ApiClient;
import service.OrderService;

import analytics.AnalyticsTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认下单页面
 */
public class OrderConfirmActivity extends ApActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CommonDialog.DialogButtonListener {
    /**
     * Also used as the request tag for fee pages; onEvent(BeanFeePage) drops any reply whose extra
     * is not this exact string, so fee pages requested by other screens are not applied here.
     */
    private static final String TAG = "OrderConfirmActivity";
    /**
     * Private extra keys used only for the coupon picker launches in onClick; both launches send
     * FROM_PAY as true.
     */
    private static final String EXTRA_COUPONS = "EXTRA_COUPONS";
    private static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    private static final String FROM_PAY = "FROM_PAY";
    private static final String EXTRA_ADDRID = "EXTRA_ADDRID";

    /**
     * Holds the same value as the literal 11 that initData and onEvent(BeanFeePage) compare
     * orderFrom against to load the appointment address and switch between pickup and delivery
     * layouts.
     */
    public static final int ORDER_FROM_APPOINT_PAY = 11;

    /**
     * Same value as the literal enter_tag that startPayOrNavigate passes to the payment screen.
     */
    public static final String ENTER_TAG_CONFIRM = "1";

    /**
     * 下单来源EXTRA
     */
    public static final String EXTRA_ORDER_FROM = "EXTRA_ORDER_FROM";

    /**
     * 购买商品信息
     */
    public static final String CART_EXTRA = "cart_extra";

    /**
     * 拼团ID
     */
    public static final String GROUPID_EXTRA = "GROUPID_EXTRA";

    /**
     * 开团ID
     */
    public static final String GROUP_OPEN_ID_EXTRA = "GROUP_OPEN_ID_EXTRA";

    /**
     * 预购订单号
     */
    public static final String PRE_ORDER_NO = "preOrderNo";

    /**
     * 砍价ID
     */
    public static final String EXTRA_BARGIN_ID = "EXTRA_BARGIN_ID";

    /**
     * Read in initData into orderData.txnId, which buildSubmitParam forwards unchanged.
     */
    public static final String EXTRA_TXN_ID = "EXTRA_TXN_ID";

    /**
     * Read in initData into orderData.token, which buildSubmitParam forwards unchanged.
     */
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";

    /**
     * Read in initData into orderData.openOrderNo, which buildSubmitParam forwards unchanged.
     */
    public static final String OPEN_ORDER_NO = "OPEN_ORDER_NO";

    public static String ISFROMPAYSUCCESS = "ISFROMPAYSUCCESS";

    private static final int REQUEST_CODE_SPLIT = 300;

    /**
     * 判断是补尾款
     */
    public static final String PAY_TAIL_MONEY = "paytailmoney";
    /*
     *专场id
     */
    public static final String PRESELL_ID = "presellId";
    /**
     * 需要填写实名信息
     */
    private boolean needRealNameInfo;
    /**
     * 是否可修改实名信息
     */
    private boolean canModifyRealName;
    /**
     * 备注
     */
    private EditText etMessage;
    /**
     * 实际支付金额
     */
    private BigDecimal payAmountTotal = BigDecimal.ZERO;
    /**
     * 是否预售商品
     */
    private boolean isPreSell = false;
    /**
     * 是否只付尾款
     */
    private boolean isPreSellPayOnly = false;

    /**
     * Feeds the promotion RecyclerView; each successful fee page hands it the promotion list, and
     * activeLayout is hidden instead when that list is null or empty.
     */
    private PromotionAdapter promotionAdapter;
    /**
     * 红包金额
     */
    private BigDecimal redPackAmount = BigDecimal.ZERO;
    /**
     * 红包抵扣
     */
    private BigDecimal redPackDeduct = redPackAmount;
    private LinearLayout couponCancelLayout;
    /**
     * ID number typed into the address edit dialog, held until the BeanUpdateId reply reports
     * "true" and then copied into orderData.address.receiverIdcard.
     */
    private String pendingIdCard;
    /**
     * Set when the pickup shop is tapped before any shop data arrived; the ShopListResponse
     * handler clears it and calls openAppointShopList again, so that tap is not lost.
     */
    private boolean pickupShopPending = false;
    /**
     * Warning tip from the latest updateCouponAndRedbagViews call; when non-empty it replaces the
     * default no-coupon text and leaves the detail link visible, when empty the default text is
     * shown and the link hidden.
     */
    private String couponNoTip;

    /**
     * Mutable order state for the whole screen: intent extras, fee-page results and user choices
     * are written here, buildSubmitParam turns it into fee-page request parameters and
     * JsonUtils.buildOrderJson turns it into the submit payload. As an inner class it can read the
     * outer activity's orderData and products fields.
     */
    public class OrderConfirmData {
        /**
         * 运费
         */
        public BigDecimal shippingFee = BigDecimal.ZERO;
        /**
         * 税费
         */
        public BigDecimal taxFee = BigDecimal.ZERO;
        /**
         * 商品总金额
         */
        public BigDecimal productsTotal = BigDecimal.ZERO;
        /**
         * 订单应付金额
         */
        public BigDecimal totalAmount = BigDecimal.ZERO;
        /**
         * 下单来源
         */
        public int orderFrom = -1;
        public String remark = null;
        /**
         * 实际支付（可取决于优惠券）
         */
        public BigDecimal payableAmount = BigDecimal.ZERO;
        /**
         * 优惠金额
         */
        public BigDecimal discount = BigDecimal.ZERO;
        /**
         * 最低支付金额
         */
        public BigDecimal minPayAmount = BigDecimal.ONE;
        /**
         * 平台
         */
        public String platform = "Android";
        /**
         * 商品JSONarray
         */
        public JSONArray productsJson = null;
        /**
         * 拓展信息
         */
        public String extraInfo = null;
        /**
         * 拼团id
         */
        public String grouponId = "";
        /**
         * 开团id
         */
        public String grouponTxnId = "";
        /**
         * 砍价金额
         */
        public BigDecimal cutPrice = BigDecimal.ZERO;
        /**
         * 砍价id
         */
        public String bargainId = "";
        /**
         * 自提门店
         */
        public String pickupShop;
        /**
         * 预售id
         */
        public String preSellId = "";
        /**
         * 定金
         */
        public BigDecimal depositPrice = BigDecimal.ZERO;
        /**
         * 尾款
         */
        public BigDecimal tailPrice = BigDecimal.ZERO;

        public long unusedId = 0;
        /**
         * 地址
         */
        public AddrItem address = null;

        /**
         * 价格差
         */
        public BigDecimal priceDiff = BigDecimal.ZERO;

        /**
         * 支付抵扣
         */
        public BigDecimal cardDeduct = BigDecimal.ZERO;
        /**
         * 支付密码
         */
        public String payPassword = "";
        /**
         * 预付卡
         */
        public int preCardFlag = -1;
        /**
         * 积分
         */
        public int vipCardFlag = -1;
        /**
         * True only when the fee page sends isHavePayPassword as "1"; together with a pre-paid or
         * points card turned on it makes checkAndSubmitOrder ask for the password before
         * submitting.
         */
        public boolean hasPayPassword = false;
        /**
         * Raw flag copied from the fee page through setVip; isVip reads it.
         */
        private String vipFlag;
        /**
         * Raw needIDCardLevel string from the fee page, set to "N" after a successful address ID
         * update; the pay gate in onPayClick reads requiredIdCardLevel, not this text.
         */
        public String needIdCardLevelText;
        /**
         * Parsed from nowIdCardLevel, or 0 when that is null; stays null until the first
         * successful fee page, which is why onPayClick waits for pageLoaded before unboxing it.
         */
        public Integer currentIdCardLevel;
        /**
         * Parsed from needIDCardLevel, or 1 when that is null; onPayClick opens the address ID
         * dialog for value 2 and the ID photo prompt for value 3 when the current level is lower.
         */
        public Integer requiredIdCardLevel;
        /**
         * Raw flag copied from the fee page through setInfoFull; isInfoFull reads it.
         */
        private String infoFullFlag;
        /**
         * 可用红包次数
         */
        public int redbagCount = 0;
        /**
         * 使用红包IDs
         */
        public List<String> selectedRedPackIds;
        /**
         * 红包抵扣金额
         */
        public BigDecimal redPackAmount = BigDecimal.ZERO;
        /**
         * 使用红包
         */
        public boolean redPackFlag = false;
        /**
         * 不使用红包
         */
        public int redPackCancel;
        /**
         * 红包list
         */
        public List<BeanFeePage.RedPackWrapper> redPackList;
        /**
         * 优惠券list
         */
        public List<BeanFeePage.CouponWrapper> couponList;
        /**
         * 优惠券次数
         */
        public int couponCount = 0;
        /**
         * 使用优惠券
         */
        public boolean couponSelected = false;
        /**
         * 已选优惠券code
         */
        public String selectedCouponCode = "";
        /**
         * 优惠券金额
         */
        public BigDecimal couponAmount = BigDecimal.ZERO;
        /**
         * 订单备注
         */
        public String message;
        /**
         * 用户名称
         */
        public String userName;
        /**
         * 用户身份证
         */
        public String idCardNo;
        /**
         * 拆的预购单号
         */
        public String preOrderNo;
        /**
         * 预购类型
         */
        public int preOrderType;
        /**
         * 订单号
         */
        public String orderNo = "";
        /**
         *  跨境商品标識
         */
        public boolean bsFlag = false;
        /**
         * Taken from EXTRA_TXN_ID in initData and sent unchanged in the fee request.
         */
        public String txnId;
        public BigDecimal unusedAmount;
        /**
         * 定金支付时间
         */
        public String payDepositStart;
        /**
         * Stored with the other pre-sale times from the fee page; only the tail start or end time
         * is put on screen.
         */
        public String payDepositEnd;

        /**
         * 尾款支付相关时间
         */
        public String payTailStart;
        /**
         * Shown as the tail payment deadline when only the tail is being paid, that is orderFrom
         * 8.
         */
        public String payTailEnd;
        /**
         * Taken from EXTRA_TOKEN in initData and sent unchanged in the fee request.
         */
        public String token;
        /**
         * Taken from OPEN_ORDER_NO in initData and sent unchanged in the fee request.
         */
        public String openOrderNo;

        /**
         * Promotion discount from the latest fee page; formatted into preReduceText only when
         * orderFrom is 10.
         */
        public BigDecimal promotionDiscount;

        /**
         * Copies the current selections into a new ParamOrderSubmit for the fee-page request and
         * for redPackParamJson. It reads the outer orderData and products fields rather than its
         * own members, so it relies on being called on the orderData instance. Each product keeps
         * only count, productCode and pprd; a count of 2.7 would become 2 through intValue. A null
         * or empty product list yields an empty, non-null products list.
         */
        public ParamOrderSubmit buildSubmitParam(int from) {
            ParamOrderSubmit subParam = new ParamOrderSubmit();
            // addressId stays unset until an address event has filled orderData.address; the
            // numeric aid is sent as a string.
            if (orderData.address != null) {
                subParam.addressId = "" + orderData.address.aid;
            }
            subParam.grouponTxnId = orderData.grouponTxnId;
            subParam.grouponId = orderData.grouponId;
            subParam.bargainTxnId = orderData.bargainId;
            subParam.txnId = orderData.txnId;
            subParam.orderFrom = orderData.orderFrom;
            // Sent as an empty string on every request from this screen.
            subParam.limitedBuyId = "";

            subParam.preSellOriginOrderNo = orderData.preOrderNo;
            subParam.selectedCouponId = orderData.selectedCouponCode;
            // 1 when no red packets are chosen and 0 when some are, as set by setRedbagSelection
            // or the RADBAG event; before either runs it holds the int default 0.
            subParam.isCancelRedPack = orderData.redPackCancel;
            subParam.selectedRedPackIdList = orderData.selectedRedPackIds;
            // Both card flags are 1 when toggled on and -1 otherwise, which is also their starting
            // value.
            subParam.isSelectedPoint = orderData.vipCardFlag;
            subParam.isSelectedPreCard = orderData.preCardFlag;

            subParam.openOrderNo = orderData.openOrderNo;
            subParam.token = orderData.token;
            subParam.products = new ArrayList<>();
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    BeanFeePage.Product orProduct = products.get(i);
                    ParamOrderSubmit.Product buyProduct = new ParamOrderSubmit.Product();
                    buyProduct.count = orProduct.count.intValue();
                    buyProduct.productCode = orProduct.productCode;
                    buyProduct.pprd = orProduct.pprd;
                    subParam.products.add(buyProduct);
                }
            }

            return subParam;
        }

        public void setVip(String notNull) {
            this.vipFlag = notNull;
        }

        public void setInfoFull(String notNull) {
            this.infoFullFlag = notNull;
        }

        /**
         * Only the exact string "Y" counts; null, "N" or lower-case "y" all read as false.
         */
        public boolean isVip() {
            return "Y".equals(vipFlag);
        }

        /**
         * Same rule as isVip: only the exact string "Y" is true.
         */
        public boolean isInfoFull() {
            return "Y".equals(infoFullFlag);
        }

    }

    /**
     * Opens the real-name dialog in update mode; a submit only updates the screen and orderData
     * through applyUserInfo, with no new fee-page request, and each message goes to a success or
     * error toast according to its flag.
     */
    private void showUpdateRealName() {
        UserRealNameCertificateDialog.newInstance(UserRealNameCertificateDialog.TYPE_UPDATE).show(this, new UserRealNameCertificateDialog.ResultCallback() {

            @Override
            public void onSubmit(String realName, String idcard) {
                applyUserInfo(realName, idcard);
            }

            @Override
            public void onMessage(String s, boolean b) {
                if (b) {
                    ToastUtils.showSuccess(context, s);
                } else {
                    ToastUtils.showError(context, s);
                }
            }
        });
    }

    /**
     * Opens the real-name dialog in add mode, binding its loading callbacks to the activity's
     * progress dialog. After a submit the fee page is requested again, and its reply clears
     * needRealNameInfo once orderUserInfoVo comes back non-null, which unblocks the pay button.
     */
    private void showAddRealName() {
        UserRealNameCertificateDialog.newInstance(UserRealNameCertificateDialog.TYPE_ADD).show(this, new UserRealNameCertificateDialog.ResultCallback() {

            @Override
            public void onSubmit(String realName, String idcard) {
                // The full-page loading cover stays up until the refreshed fee page is applied and
                // hideLoadingIfPageLoaded runs.
                showLoadingView();
                refreshFeePage();
            }

            @Override
            public void onMessage(String s, boolean b) {
                if (b) {
                    ToastUtils.showSuccess(context, s);
                } else {
                    ToastUtils.showError(context, s);
                }
            }
        }, new UserRealNameCertificateDialog.LoadingCallback() {
            @Override
            public void onShowLoading() {
                show();
            }

            @Override
            public void onHideLoading() {
                dismissDialog();
            }
        });
    }

    /**
     * Runs after a successful submit. A positive amount opens the payment screen with the order
     * number, pay number and pre-sale flags; zero or less means nothing is left to pay, so an
     * order with an open-group id goes to the group detail and any other order goes straight to
     * the success screen. Example: needPay 0.00 with an empty grouponTxnId fails the
     * greater-than-zero test and opens PaySuccessActivity with the order number as EXTRA_PAYNO.
     */
    private void startPayOrNavigate(BigDecimal payAmount, String orderNo, String payNo, int orderFrom) {

        if (payAmount.compareTo(new BigDecimal(0)) > 0) {
            AnalyticsTracker.getInstance().trackEvent("11019.3.1", AppInfoUtil.getDeviceInfo());
            Intent iPay = new Intent(context, TemplatePayFromOrderActivity.class);
            iPay.putExtra(PAY_TAIL_MONEY, isPreSellPayOnly);
            iPay.putExtra("extra_orderno",
                    orderNo);
            iPay.putExtra("extra_payno",
                    payNo);
            iPay.putExtra("extra_payamount",
                    payAmount.toString());
            iPay.putExtra("extra_order_from", orderFrom);
            iPay.putExtra("isPresale", isPreSell);
            iPay.putExtra("enter_tag", "1");
            startActivity(iPay);
            return;
        } else {
            // grouponTxnId comes from the intent and is overwritten by each fee page, so the
            // reply's value decides the group path.
            if (!TextUtils.isEmpty(orderData.grouponTxnId)) {
                Intent iGroup = new Intent();
                iGroup.setClass(this, GrouponDetailActivity.class);
                iGroup.putExtra(GrouponDetailActivity.GROUP_OPEN_ID_EXTRA, orderData.grouponTxnId);
                iGroup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(iGroup);
            } else {
                Intent iPaySuccess = new Intent();
                iPaySuccess.putExtra("EXTRA_PAYNO", orderNo);
                iPaySuccess.putExtra("isPresale", isPreSell);
                iPaySuccess.putExtra(PAY_TAIL_MONEY, isPreSellPayOnly);
                iPaySuccess.setClass(this, PaySuccessActivity.class);
                iPaySuccess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(iPaySuccess);
            }
        }
    }

    /**
     * Stores the submitted name and ID in orderData and swaps the upload row for the masked
     * summary row; the modify link appears only when the last fee page set isCanModifyRealName.
     */
    private void applyUserInfo(String realName, String idcard) {
        orderData.userName = realName;
        orderData.idCardNo = idcard;
        userInfoUploadLayout.setVisibility(View.GONE);
        userInfoModifyLayout.setVisibility(View.VISIBLE);
        tvUserInfo.setText(getString(R.string.order_confirm_user_info,
                UserInfoMasker.maskName(realName), UserInfoMasker.maskIdCard(idcard)));

        if (canModifyRealName) {
            tvUserInfoModify.setVisibility(View.VISIBLE);
            tvUserInfoModify.setOnClickListener(this::onUserInfoModifyClick);
        } else {
            tvUserInfoModify.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pickup person from the shop data and preselects the first shop as
     * orderData.pickupShop; with no shop list the name line is still filled but the shop text and
     * orderData.pickupShop keep their earlier values.
     */
    private void showAppointPickup() {
        if (shopListData == null) {
            return;
        }

        tvPickupUserName.setText(getString(R.string.appoint_pick_up_user, shopListData.name, shopListData.phone));
        if (ListUtils.isEmpty(shopListData.shopList)) {
            return;
        }
        String shop = shopListData.shopList.get(0);
        orderData.pickupShop = shop;
        tvPickupShop.setText(getString(R.string.appoint_pick_up_shop, shop));
    }

    /**
     * Asks the user to accept the pre-sale terms. Only the positive button turns the agreement
     * switch on and goes straight on to checkAndSubmitOrder; the negative button, back or a touch
     * outside leaves the switch off and nothing is submitted.
     */
    private void showPreSellAgreement() {
        CommonDialog cdDialog = new CommonDialog.CommonDialogBuilder().setContext(context)
                .setTitle(R.string.preorder_pay_agreement_txt)
                .setTitleGravity(17)
                .setMessage(R.string.preorder_pay_agreement_ontent)
                .setMessageGravity(17).setCancelable(Boolean.TRUE)
                .setPositiveButton(R.string.agreen_continue)
                .setNegativeButton(R.string.consider)
                .setCanceledOnTouchOutside(true).build();
        cdDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int i, int which, Dialog dialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    agreeSwitch.setOpened(true);
                    checkAndSubmitOrder();
                }
            }
        });
        cdDialog.show();
    }

    /**
     * Binds each fee-page product row. Tapping the row opens the group product detail when
     * orderData.grouponId is set, otherwise the product detail; the image and the name always open
     * the product detail by product code. The tag image is shown when either group id is
     * non-empty.
     */
    public class ProductAdapter extends SimpleListAdapter<BeanFeePage.Product> {
        public ProductAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final BeanFeePage.Product product) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(orderData.grouponId)) {
                        Intent iGroup = new Intent();
                        iGroup.putExtra("EXTRA_GBPID", orderData.grouponId);
                        iGroup.setClass(OrderConfirmActivity.this.context, GrouponProductDetailActivity.class);
                        startActivity(iGroup);
                    } else {
                        Intent iProduct = new Intent();
                        iProduct.setClass(OrderConfirmActivity.this.context, ProductDetailActivity.class);
                        iProduct.putExtra("EXTRA_ITEM_CODE", product.productCode);
                        startActivity(iProduct);
                    }
                }
            });
            holder.setText(R.id.tv_cart_product_name, product.productName);
            holder.setText(R.id.car_product_price, MoneyUtils.format(product.productSalePrice));
            // count is a BigDecimal printed with its scale, so a count of 2 shows as X2 and 2.0 as
            // X2.0.
            holder.setText(R.id.et_cart_product_num, "X" + product.count);

            SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv_car_buy_image);
            SimpleDraweeView tagIV = (SimpleDraweeView) holder.getView(R.id.tagIV);
            ImageLoadUtils.loadImage(iv, product.productImg);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent iProduct = new Intent();
                    iProduct.setClass(OrderConfirmActivity.this.context, ProductDetailActivity.class);
                    iProduct.putExtra("EXTRA_ITEM_CODE", product.productCode);
                    startActivity(iProduct);
                }

            });
            ((TextView) holder.getView(R.id.tv_cart_product_name)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent iProduct = new Intent();
                    iProduct.setClass(OrderConfirmActivity.this.context, ProductDetailActivity.class);
                    iProduct.putExtra("EXTRA_ITEM_CODE", product.productCode);
                    startActivity(iProduct);
                }

            });

            if (TextUtils.isEmpty(orderData.grouponId) && TextUtils.isEmpty(orderData.grouponTxnId)) {
                tagIV.setVisibility(View.GONE);
            } else {
                tagIV.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Builds the ID prompt once and reuses it; the activity itself is the button listener, so its
     * buttons land in onButtonClick.
     */
    private void showIdCardDialog() {
        if (idCardDialog == null) {
            idCardDialog = new CommonDialog.CommonDialogBuilder().setContext(this)
                    .setMessage(R.string.pay_product_commitpersonalid)
                    .setPositiveButton(R.string.text_commit)
                    .setNegativeButton(R.string.text_abandon)
                    .setCancelable(Boolean.TRUE)
                    .setCanceledOnTouchOutside(true)
                    .build();
            idCardDialog.setButtonListener(this);
        }
        idCardDialog.show();
    }

    /**
     * Bottom-bar amount is payableAmount minus cutPrice, cardDeduct and redPackDeduct. Example:
     * payable 100, cut 10, card 5 and red packet 0 show 85.
     */
    private void updateFeeCount() {
        tvFeeCount.setText(MoneyUtils.format(orderData.payableAmount.subtract(orderData.cutPrice).
                subtract(orderData.cardDeduct).subtract(redPackDeduct)));
    }

    private ListView lvCart;
    private ProductAdapter productAdapter;

    private TextView tvProductPrice;
    private TextView tvFreight;
    private TextView tvTaxes;
    private TextView tvCutPrice;
    private TextView tvPriceAll;
    private TextView tvCouponNo;
    private TextView tvCouponNum;
    private TextView tvDetail;
    private TextView tvCouponMoney;
    private TextView tvCouponCancel;
    /**
     * Last coupon code returned by the coupon picker under request code 100.
     */
    private String couponCode;
    private LinearLayout llPickupAddress;
    private RelativeLayout backButton;
    private TextView tvProductNum;
    private TextView tvReceiverName;
    private TextView tvReceiverPhone;
    private TextView tvReceiverAddress;
    private LinearLayout llItemContent;
    private TextView tvFeeCount;
    private TextView tvToPay;
    /**
     * aid of the last address event as a string; passed to the address list as enter_aid and to
     * the coupon picker opened from the amount text.
     */
    private String addressId;
    private RelativeLayout rlCutPrice;
    private TextView tvPickupUserName;
    private TextView tvPickupShop;
    private TextView tvUserInfoUpload;
    private TextView tvUserInfo;

    private TextView tvUserInfoModify;
    private View userInfoUploadLayout;
    private View userInfoModifyLayout;
    /**
     * Created anew on each pay attempt that needs ID level 2; onEvent(BeanUpdateId) dismisses it,
     * so that reply assumes the dialog exists.
     */
    private AddressEditDialog addressEditDialog;
    /**
     * 定金
     */
    private TextView tvDepositPay;
    /**
     * 尾款
     */
    private TextView tvTailPay;
    /**
     * 尾款支付时间
     */
    private TextView tvTailPayTime;
    /**
     * Its title switches between tail start time and tail end time depending on isPreSellPayOnly.
     */
    private TextView tvTailPayTimeTitle;
    /**
     * 预售支付View
     */
    private LinearLayout llPreSale;

    /**
     * Starts as PAY_TYPE_NORMAL; onClick refuses coupon changes with a warning while it equals
     * PAY_TYPE_SPECIAL.
     */
    private String wxPayType = PayManager.PAY_TYPE_NORMAL;
    private CommonDialog idCardDialog;
    /**
     * Starts true; while still true, a successful address ID update leads on to the ID photo
     * prompt instead of submitting. Every successful fee page sets it false, as does an OK result
     * from the ID card screen.
     */
    private boolean needIdCardCheck = true;

    private View grouponLayout;
    private View redbagLayout;
    private TextView redbagTitleText;
    private TextView redbagCountText;
    private TextView redbagNoText;
    private TextView redbagDetailText;
    private TextView redbagMoneyText;
    private LinearLayout redbagCancelLayout;
    /**
     * Shows the red packet deduction as a discount after each successful fee page.
     */
    private TextView payCutRedbagPriceText;

    //预减文本
    private TextView preReduceText;
    //勾选服务协议框
    private SwitchView agreeSwitch;
    private RelativeLayout activeLayout;
    private RecyclerView rvActive;
    //协议
    private RelativeLayout rlAgreement;
    /**
     * Password entry and card toggles; it calls back into the listener set in initView and
     * receives the fee page and the total after each refresh.
     */
    private PaymentVerifyView paymentVerifyView;

    /**
     * 是否完整页面数据
     */
    private boolean pageLoaded = false;

    /**
     * Reads the Intent into orderData and products before any view is bound, decides pre-sale
     * mode, adjusts sections by order source and prepares the address state. For orders other than
     * source 21 the first fee-page request is sent from onEvent(BeanAddrInfo) when an address
     * arrives.
     */
    private void initData() {
        tvDepositPay = (TextView) findViewById(R.id.payDepositTV);
        tvTailPay = (TextView) findViewById(R.id.payTailTV);
        tvTailPayTime = (TextView) findViewById(R.id.tailPay_time);
        llPreSale = (LinearLayout) findViewById(R.id.preSale_ll);

        rlAgreement = (RelativeLayout) findViewById(R.id.agreement);
        agreeSwitch = (SwitchView) findViewById(R.id.agreeSwitchView);
        preReduceText = (TextView) findViewById(R.id.tv_prereduce);
        rlAgreement.setOnClickListener(this);

        // Created here because bindViews, run later from initView, already reads orderData.
        products = new ArrayList<>();
        orderData = new OrderConfirmData();

        // A missing extra leaves orderFrom at -1, which matches none of the source-specific
        // branches below.
        if (getIntent().hasExtra(EXTRA_ORDER_FROM)) {

            Integer orderFrom = getIntent().getIntExtra(EXTRA_ORDER_FROM, -1);
            orderData.orderFrom = orderFrom;
        } else {
            orderData.orderFrom = -1;
        }

        // Sources 3 and 8 are pre-sale; 8 also means only the tail is paid and carries the earlier
        // pre-order number, which buildSubmitParam sends as preSellOriginOrderNo.
        if (orderData.orderFrom == 3
                || orderData.orderFrom == 8) {
            isPreSell = true;
            if (orderData.orderFrom == 8) {
                isPreSellPayOnly = true;
                orderData.preOrderNo = getIntent().getStringExtra(PRE_ORDER_NO);
            }
        }

        cartExtra = getIntent().getStringExtra(CART_EXTRA);
        orderData.bargainId = getIntent().getStringExtra(EXTRA_BARGIN_ID);
        orderData.txnId = getIntent().getStringExtra(EXTRA_TXN_ID);

        // cart_extra is a JSON array parsed with fastjson into ExtarProductInfo; each entry
        // becomes a product with only code, count and pprd, enough for the first fee request.
        // Example: one entry with buyNum 2 gives one product with count 2. The fee page later
        // replaces this list with full product data.
        if (!TextUtils.isEmpty(cartExtra)) {
            List<ExtarProductInfo> cartExtraList = JSON.parseArray(cartExtra, ExtarProductInfo.class);
            for (int i = 0; i < cartExtraList.size(); i++) {
                BeanFeePage.Product data = new BeanFeePage.Product();
                data.productCode = cartExtraList.get(i).productCode;
                data.count = new BigDecimal(cartExtraList.get(i).buyNum);
                data.pprd = cartExtraList.get(i).pprd;
                products.add(data);
            }
        }

        orderData.grouponId = getIntent().getStringExtra(GROUPID_EXTRA);
        orderData.grouponTxnId = getIntent().getStringExtra(GROUP_OPEN_ID_EXTRA);
        orderData.token = getIntent().getStringExtra(EXTRA_TOKEN);
        orderData.openOrderNo = getIntent().getStringExtra(OPEN_ORDER_NO);

        tvTailPayTimeTitle = (TextView) findViewById(R.id.tailPay_time_tv);
        // Pre-sale shows the deposit and tail rows and the agreement row; source 10 hides the
        // address, content and remark rows, the remark as INVISIBLE so it keeps its space, and
        // shows the delivery type and pre-reduce text.
        if (orderData.orderFrom == 3
                || orderData.orderFrom == 8) {
            llPreSale.setVisibility(View.VISIBLE);
            //预售支付协议
            rlAgreement.setVisibility(View.VISIBLE);
        } else if (orderData.orderFrom == 10) {
            findViewById(R.id.rl_addr).setVisibility(View.GONE);
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            findViewById(R.id.ll_mark).setVisibility(View.INVISIBLE);
            findViewById(R.id.rl_delivery_type).setVisibility(View.VISIBLE);
            preReduceText.setVisibility(View.VISIBLE);
        }
        LogUtil.debug("order_from = " + orderData.orderFrom);
        LogUtil.debug("mBuyProductInfo:" + cartExtra);
        LogUtil.debug("mFeeInfo.preOrderNo:" + orderData.preOrderNo);
        LogUtil.debug("mFeeInfo.barginId:" + orderData.bargainId);
        LogUtil.debug("mFeeInfo.groupId:" + orderData.grouponId);
        LogUtil.debug("mFeeInfo.groupOpenId:" + orderData.grouponTxnId);
        LogUtil.debug("mFeeInfo.txnId:" + orderData.txnId);

        // Source 21 skips address handling here and onCreate requests its fee page directly. Other
        // sources clear the cached address, and source 11 also loads the appointment address,
        // whose reply is handled as a ShopListResponse just as openAppointShopList expects.
        if (!isSpecialOrder()) {
            AddressManager.getInstance().clearAddressCache();

            if (orderData.orderFrom == 11) {
                AddressManager.getInstance().loadAppointAddress();
            }
        }
        // The loading cover stays until hideLoadingIfPageLoaded runs after a fee page has been
        // applied.
        showLoadingView();
    }

    /**
     * Binds the views, wires the adapters and click handlers, and sets the payment-verify
     * callbacks. The progress dialog is made non-cancelable here; onResume makes it cancelable
     * again when leaving after an order has been created.
     */
    private void initView() {
        bindViews();
        if (ensureDialog()) {
            this.setDialogCancelable(false);
        }

        llItemContent.setOnClickListener(this);
        productAdapter = new ProductAdapter(context, R.layout.confirm_order_product_buy_item);
        lvCart.setAdapter(productAdapter);

        promotionAdapter = new PromotionAdapter(context);
        LinearLayoutManager llManager = new LinearLayoutManager(context);
        llManager.setOrientation(RecyclerView.VERTICAL);
        rvActive.setLayoutManager(llManager);
        rvActive.setItemAnimator(new DefaultItemAnimator());
        rvActive.setAdapter(promotionAdapter);

        tvToPay.setOnClickListener(this::onPayClick);

        paymentVerifyView = new PaymentVerifyView(this);
        paymentVerifyView.setListener(new PaymentVerifyView.PaymentVerifyListener() {

            // Keeps the password in orderData and asks the API to verify it; the reply arrives as
            // BeanVerifyPwd, which submits the order on success.
            @Override
            public void onPasswordEntered(String payPassword) {
                orderData.payPassword = payPassword;
                Map<String, Object> params = new HashMap<>();
                params.put("payPassword", orderData.payPassword);
                ApiClient.getInstance().verifyPayPassword(params);
            }

            // Toggling sets the flag to 1 or -1 and requests a new fee page so deductions and the
            // pre-reduce tip are recomputed; the progress dialog stays up until the reply
            // dismisses it.
            @Override
            public void onPreCardToggled(boolean isChecked) {
                LogUtil.debug("onPreCardToggle:" + isChecked);
                if (isChecked) {
                    orderData.preCardFlag = 1;
                } else {
                    orderData.preCardFlag = -1;
                }
                show();
                refreshFeePage();
            }

            // Same flow as the pre-paid card toggle, applied to the points flag.
            @Override
            public void onVipCardToggled(boolean isChecked) {
                LogUtil.debug("onVipCardToggle:" + isChecked);
                if (isChecked) {
                    orderData.vipCardFlag = 1;
                } else {
                    orderData.vipCardFlag = -1;
                }
                show();
                refreshFeePage();
            }
        });
    }

    /**
     * Does nothing until a fee page has been applied, because redPackParamJson and redPackListJson
     * are filled from it. A new selection is applied by the RADBAG EventObject handler, not
     * through onActivityResult.
     */
    private void openRedbagList() {
        if (!hideLoadingIfPageLoaded()) {
            return;
        }

        Intent iSelector = new Intent(this, UserRedbagUsableActivity.class);
        iSelector.putExtra("param_data", redPackParamJson);
        iSelector.putExtra("param_list", redPackListJson);

        this.startActivity(iSelector);
    }

    /**
     * Finds the views and sets visibility that depends on intent-derived state. Group orders hide
     * grouponLayout and the cut-price row; deposit pre-sale hides grouponLayout and the red packet
     * row, while tail-only pre-sale pre-opens the agreement switch and shows both rows. The
     * pre-sale checks run after the group check, so for tail-only they show grouponLayout again.
     */
    private void bindViews() {
        backButton = (RelativeLayout) this.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this::onBackClick);
        tvProductNum = (TextView) this.findViewById(R.id.productNumTV);
        tvReceiverName = (TextView) this.findViewById(R.id.tv_pay_activity_user_name);
        tvReceiverPhone = (TextView) this.findViewById(R.id.tv_pay_activity_mobile_phone);
        tvReceiverAddress = (TextView) this.findViewById(R.id.tv_pay_activity_address);
        llItemContent = (LinearLayout) this.findViewById(R.id.itemContentView);
        tvFeeCount = (TextView) this.findViewById(R.id.tv_pay_activity_count_fee);
        tvToPay = (TextView) this.findViewById(R.id.tv_pay_activity_to_pay);
        tvUserInfoUpload = (TextView) findViewById(R.id.tvUserInfoUpload);
        userInfoUploadLayout = findViewById(R.id.orderUserInfoUploadLayout);
        tvUserInfo = (TextView) findViewById(R.id.tvUserInfo);
        tvUserInfoModify = (TextView) findViewById(R.id.tvUserInfoModify);
        userInfoModifyLayout = findViewById(R.id.orderUserInfoModifyLayout);

        lvCart = (ListView) this.findViewById(R.id.cartLV);
        etMessage = (EditText) this.findViewById(R.id.et_message);

        tvProductPrice = (TextView) this.findViewById(R.id.payProductPriceTV);
        tvFreight = (TextView) this.findViewById(R.id.freightTV);
        tvTaxes = (TextView) this.findViewById(R.id.taxesTV);
        tvCutPrice = (TextView) this.findViewById(R.id.payCutPriceTV);
        tvPriceAll = (TextView) this.findViewById(R.id.payPriceAllTV);
        rlCutPrice = (RelativeLayout) this.findViewById(R.id.payCutPriceRL);
        tvCouponNo = (TextView) this.findViewById(R.id.couponNOTV);
        tvCouponNum = (TextView) this.findViewById(R.id.couponNumTV);
        tvDetail = (TextView) this.findViewById(R.id.detailTV);

        grouponLayout = findViewById(R.id.groupon);
        redbagLayout = findViewById(R.id.redbag);

        if (!TextUtils.isEmpty(orderData.grouponId)) {
            grouponLayout.setVisibility(View.GONE);
        }
        if (isPreSell) {
            if (isPreSellPayOnly) {
                agreeSwitch.setOpened(true);
                grouponLayout.setVisibility(View.VISIBLE);
                redbagLayout.setVisibility(View.VISIBLE);
            } else {
                grouponLayout.setVisibility(View.GONE);
                redbagLayout.setVisibility(View.GONE);
            }
        }

        tvCouponMoney = (TextView) this.findViewById(R.id.couponMoneyTV);

        tvCouponCancel = (TextView) this.findViewById(R.id.couponCancelTV);
        couponCancelLayout = (LinearLayout) this.findViewById(R.id.couponCancelLL);
        activeLayout = (RelativeLayout) this.findViewById(R.id.activeLL);
        rvActive = (RecyclerView) this.findViewById(R.id.activeRV);
        tvDetail.setOnClickListener(this);
        tvCouponMoney.setOnClickListener(this);
        couponCancelLayout.setOnClickListener(this);

        // The red packet row reuses the coupon row layout with the same child ids, so its children
        // are looked up inside redbagEntry; a lookup from the activity root could match either
        // row.
        View redbagEntry = findViewById(R.id.redbag);
        redbagTitleText = (TextView) redbagEntry.findViewById(R.id.titleCouponTV);
        redbagTitleText.setText("使用红包： ");
        redbagCountText = (TextView) redbagEntry.findViewById(R.id.couponNumTV);
        redbagCancelLayout = (LinearLayout) redbagEntry.findViewById(R.id.couponCancelLL);
        redbagNoText = (TextView) redbagEntry.findViewById(R.id.couponNOTV);
        redbagDetailText = (TextView) redbagEntry.findViewById(R.id.detailTV);
        redbagMoneyText = (TextView) redbagEntry.findViewById(R.id.couponMoneyTV);

        payCutRedbagPriceText = (TextView) this.findViewById(R.id.payCutReabagPriceTV);
        llPickupAddress = (LinearLayout) this.findViewById(R.id.pickup_address_layout);
        tvPickupUserName = (TextView) this.findViewById(R.id.tv_pickup_user_name);
        tvPickupShop = (TextView) this.findViewById(R.id.tv_pickup_shop);
        tvPickupShop.setOnClickListener(this::onPickupShopClick);

        redbagCountText.setOnClickListener(this::onRedbagCountClick);
        redbagDetailText.setOnClickListener(this::onRedbagDetailClick);
        redbagMoneyText.setOnClickListener(this::onRedbagMoneyClick);
        redbagCancelLayout.setOnClickListener(this::onRedbagCancelClick);
        // orderData.address is still null at this point, so only the no-address text is shown
        // until an address event arrives.
        fillAddressViews();

        if (TextUtils.isEmpty(orderData.grouponId)) {
            rlCutPrice.setVisibility(View.VISIBLE);
        } else {
            rlCutPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Source 21 orders skip the address flow: initData does no address cache work, and onCreate
     * hides the address row and requests the fee page at once.
     */
    private boolean isSpecialOrder() {
        return orderData.orderFrom == 21;
    }

    /**
     * Pay button gate, checked in this order: missing real-name info opens the add dialog; nothing
     * else runs until a fee page has loaded; required ID level 2 above the current level opens the
     * address ID dialog; level 3 above the current level opens the ID photo prompt; pre-sale needs
     * the agreement switch on; otherwise the order is checked and submitted. Example: required 3
     * with current 2 shows the ID photo prompt and submits nothing.
     */
    private void onPayClick(View v) {
        hideSoftInput(v);
        if (needRealNameInfo) {
            showAddRealName();
            return;
        }

        // The click is tracked before the pageLoaded check, so taps on a page still loading are
        // counted as well.
        AnalyticsTracker.getInstance().trackEvent("11019.2.1", AppInfoUtil.getDeviceInfo());

        // Both levels are set only by a successful fee page, so pay does nothing until that page
        // has loaded.
        if (!pageLoaded) {
            return;
        }
        if (orderData.requiredIdCardLevel.intValue() == 2 && orderData.currentIdCardLevel.intValue() < 2) {
            // A fresh dialog on each attempt; its submit sends the receiver ID update, and
            // onEvent(BeanUpdateId) continues the pay flow using pendingIdCard.
            addressEditDialog = new AddressEditDialog(this);
            addressEditDialog.setListener(new AddressEditDialog.OnSubmitListener() {
                @Override
                public void onSubmit(long aid, String idCard, String receiver) {
                    pendingIdCard = idCard;
                    Map<String, Object> params = new HashMap<>();
                    params.put("aid", aid);
                    params.put("receiverIdcard", idCard);
                    params.put("receiver", receiver);
                    AddressManager.getInstance().updateReceiverIdCard(params);
                }

                @Override
                public void onDismiss() {
                }
            });
            // Prefills the dialog from the current address so the user edits that address's
            // receiver and ID.
            AddrItem address = orderData.address;
            addressEditDialog.showDialog(address.aid, address.receiverIdcard, address.receiver);
        } else if (orderData.requiredIdCardLevel.intValue() == 3 && orderData.currentIdCardLevel.intValue() < 3) {
            LogUtil.info("whetherNeedIdCard:", "" + needIdCardCheck);
            showIdCardDialog();
        } else if (isPreSell) {
            if (agreeSwitch.isOpened()) {
                checkAndSubmitOrder();
            } else {
                showPreSellAgreement();
            }
        } else {
            checkAndSubmitOrder();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPickupShopClick(View v) {
        openAppointShopList();
    }

    private void onRedbagCountClick(View v) {
        openRedbagList();
    }

    private void onRedbagDetailClick(View v) {
        openRedbagList();
    }

    private void onRedbagMoneyClick(View v) {
        openRedbagList();
    }

    /**
     * An empty selection makes setRedbagSelection clear the ids and set redPackCancel to 1 while
     * keeping the count; the refreshed fee page then shows no red packet deduction.
     */
    private void onRedbagCancelClick(View v) {
        setRedbagSelection(false, orderData.redbagCount, null, BigDecimal.ZERO);
        show();
        refreshFeePage();
    }

    private void onRealNameUploadClick(View v) {
        showAddRealName();
    }

    private void onRealNameModifyClick(View v) {
        showUpdateRealName();
    }

    private void onUserInfoModifyClick(View v) {
        showUpdateRealName();
    }

    /**
     * Without shop data it marks the tap pending and loads the appointment address; the
     * ShopListResponse handler calls this again. With data it opens the shop list only when at
     * least one shop exists, and a result carrying extra_shop under request code 273 sets the
     * chosen shop.
     */
    private void openAppointShopList() {
        if (shopListData == null) {
            pickupShopPending = true;
            AddressManager.getInstance().loadAppointAddress();
            return;
        }

        if (ListUtils.isNotEmpty(shopListData.shopList)) {
            AppointShopListActivity.start(this, shopListData);
        }
    }

    /**
     * Redraws the coupon row from a count alone, without considering a selected coupon; with no
     * coupons and no warning tip it shows the default text and hides the detail link.
     */
    public void updateAvailableCoupons(int count) {
        if (count > 0) {
            // 有可用优惠券
            couponCancelLayout.setVisibility(View.GONE);
            tvCouponNo.setVisibility(View.GONE);
            tvCouponMoney.setVisibility(View.GONE);
            tvCouponNum.setVisibility(View.VISIBLE);
            tvDetail.setVisibility(View.VISIBLE);

            tvCouponNum.setText(context.getString(R.string.pay_few_available, count));
        } else {
            // 无可用优惠券
            couponCancelLayout.setVisibility(View.GONE);
            tvCouponNo.setVisibility(View.VISIBLE);
            tvCouponNum.setVisibility(View.GONE);
            tvCouponMoney.setVisibility(View.GONE);
            tvDetail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(couponNoTip)) {
                tvCouponNo.setText(couponNoTip);
            } else {
                tvCouponNo.setText(getString(R.string.text_confirm_order_coupon_no));
                tvDetail.setVisibility(View.GONE);
            }

        }
    }

    public void setPageLoaded(boolean loaded) {
        pageLoaded = loaded;
    }

    /**
     * Redraws the coupon and red packet rows from orderData. A valid selected coupon code,
     * non-empty and not "-1", shows its amount and the cancel control; otherwise the available
     * count or the no-coupon text appears. For red packets every view is hidden first, then chosen
     * ids show the amount and cancel, a count of 0 shows the none text, and any other count shows
     * the count.
     */
    public void updateCouponAndRedbagViews(int couponCount, int redbagCount, String warningTip) {
        couponNoTip = warningTip;
        if (isCouponCodeValid(orderData.selectedCouponCode)) {
            // 抵扣优惠券
            tvCouponNo.setVisibility(View.GONE);
            tvCouponNum.setVisibility(View.GONE);
            tvCouponMoney.setEnabled(true);
            tvDetail.setVisibility(View.GONE);

            tvCouponMoney.setVisibility(View.VISIBLE);
            tvCouponMoney.setClickable(false);
            tvCouponCancel.setVisibility(View.VISIBLE);
            couponCancelLayout.setVisibility(View.VISIBLE);

            // Prefixed with "-" as a deduction; the amount is handed to the formatter as its
            // string form.
            tvCouponMoney.setText("-"
                    + MoneyUtils.format("" + orderData.couponAmount));
        } else {
            if (couponCount > 0) {
                // 有可用优惠券
                LogUtil.print("BDEGO", "有可用优惠券");
                couponCancelLayout.setVisibility(View.GONE);
                tvCouponNum.setVisibility(View.VISIBLE);
                tvCouponNo.setVisibility(View.GONE);
                tvCouponMoney.setVisibility(View.GONE);
                tvDetail.setVisibility(View.VISIBLE);

                tvCouponNum.setText(getString(R.string.pay_few_available, couponCount));
            } else {
                // 无可用优惠券
                LogUtil.print("BDEGO", "无可用优惠券");
                couponCancelLayout.setVisibility(View.GONE);
                tvCouponNo.setVisibility(View.VISIBLE);
                tvCouponNum.setVisibility(View.GONE);
                tvCouponMoney.setVisibility(View.GONE);
                tvDetail.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(couponNoTip)) {
                    tvCouponNo.setText(couponNoTip);
                } else {
                    tvCouponNo.setText(getString(R.string.text_confirm_order_coupon_no));
                    tvDetail.setVisibility(View.GONE);
                }
            }
        }

        redbagCountText.setVisibility(View.GONE);
        redbagNoText.setVisibility(View.GONE);
        redbagDetailText.setVisibility(View.GONE);
        redbagMoneyText.setVisibility(View.GONE);
        redbagCancelLayout.setVisibility(View.GONE);

        if (ListUtils.isNotEmpty(orderData.selectedRedPackIds)) {
            LogUtil.print("BDEGO", "已选择红包");
            redbagMoneyText.setVisibility(View.VISIBLE);
            redbagCancelLayout.setVisibility(View.VISIBLE);
            redbagMoneyText.setText(MoneyUtils.formatDiscount(orderData.redPackAmount));
        } else {
            if (redbagCount == 0) {
                // 没有可用红包
                LogUtil.print("BDEGO", "无可用红包");
                redbagNoText.setVisibility(View.VISIBLE);
                redbagNoText.setText(getString(R.string.text_confirm_order_redbag_no));
            } else {
                // 有可用红包
                redbagDetailText.setVisibility(View.VISIBLE);
                redbagCountText.setVisibility(View.VISIBLE);
                redbagCountText.setText(getString(R.string.pay_radbag_available, redbagCount));
            }
        }

        hideLoadingIfPageLoaded();

    }

    /**
     * Passes the whole fee page to the payment-verify view so its card and password controls match
     * the latest reply.
     */
    public void applyFeePage(BeanFeePage fee) {
        paymentVerifyView.bindFeePage(fee);
    }

    /**
     * An empty id clears the selection and zeroes the amount but keeps the count; any other id
     * stores the flag, id and amount as given. "-1" is not empty, so the cancel path in onClick
     * stores "-1" as the selected code, which buildSubmitParam sends and isCouponCodeValid treats
     * as no coupon.
     */
    public void setCouponSelection(boolean b, int size, String selectedCouponId, BigDecimal couponDiscount) {
        if (TextUtils.isEmpty(selectedCouponId)) {
            orderData.couponCount = size;
            orderData.couponSelected = false;
            orderData.selectedCouponCode = "";
            orderData.couponAmount = BigDecimal.ZERO;
        } else {
            orderData.couponCount = size;
            orderData.couponSelected = b;
            orderData.selectedCouponCode = selectedCouponId;
            orderData.couponAmount = couponDiscount;
        }
    }

    /**
     * A null or empty id list resets to no red packets: redPackCancel 1, flag false, a new empty
     * list and zero amount. Otherwise redPackCancel is 0 when b is true and 1 when false. The
     * count is stored either way.
     */
    public void setRedbagSelection(boolean b, int size, List<String> selectedRedPackIdList, BigDecimal redPackDiscount) {
        if (ListUtils.isEmpty(selectedRedPackIdList)) {
            orderData.redbagCount = size;
            orderData.redPackCancel = 1;
            orderData.redPackFlag = false;
            orderData.selectedRedPackIds = new ArrayList<String>();
            orderData.redPackAmount = BigDecimal.ZERO;
        } else {
            orderData.redbagCount = size;
            orderData.redPackCancel = b ? 0 : 1;
            orderData.redPackFlag = b;
            orderData.selectedRedPackIds = selectedRedPackIdList;
            orderData.redPackAmount = redPackDiscount;
        }
    }

    /**
     * Submits directly unless a pre-paid or points card is on and the user has a pay password;
     * then verification runs first and BeanVerifyPwd submits on success. Example: preCardFlag 1
     * with hasPayPassword false submits without asking for a password.
     */
    public void checkAndSubmitOrder() {
        if ((orderData.preCardFlag == 1 || orderData.vipCardFlag == 1)
                && orderData.hasPayPassword) {

            paymentVerifyView.requestVerify();
            return;
        } else {

            submitOrderRequest();

        }
    }

    /**
     * Copies the remark, disables the pay button so it cannot be tapped again while the request
     * runs, and sends the payload JsonUtils builds from orderData and products. Every failure path
     * in onEvent(BeanPayInfo) enables the button again.
     */
    public void submitOrderRequest() {
        orderData.message = etMessage.getText().toString();
        tvToPay.setEnabled(false);
        OrderService.getInstance().submitOrder(JsonUtils.buildOrderJson(orderData, products));
        show();
    }

    /**
     * Routes results by request code. Code 0 with RESULT_CANCELED covers the address screens: null
     * data finishes the activity, ADD_ADDR clears the cache and the loaded flag, ADDR_LIST selects
     * the returned aid and UPDATE_ADDR reselects the current one, after which
     * onEvent(BeanAddrInfo) requests fees. 100 is the coupon picker, 500 the ID card screen, 2000
     * reopens password verification, 3000 refreshes the fee page and 273 sets the pickup shop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("BDEGO", "resultCode =" + resultCode + "##data =" + data);
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                if (data.hasExtra("From")) {
                    if ("ADD_ADDR".equals(data.getStringExtra("From"))) {
                        setPageLoaded(false);
                        AddressManager.getInstance().clearAddressCache();
                        showLoadingView();
                    } else if ("ADDR_LIST".equals(data.getStringExtra("From"))) {
                        // aid comes back as a string extra; parseLong throws on null or
                        // non-numeric text.
                        long aIndex = Long.parseLong(data.getStringExtra("aid"));
                        Map<String, Object> addrParams = new HashMap<String, Object>();
                        addrParams.put("aid", aIndex);
                        AddressManager.getInstance().selectAddress(addrParams);
                        showLoadingView();

                    } else if ("UPDATE_ADDR".equals(data.getStringExtra("From"))) {
                        Map<String, Object> addrParams = new HashMap<String, Object>();
                        addrParams.put("aid", orderData.address.aid);
                        AddressManager.getInstance().selectAddress(addrParams);
                        showLoadingView();

                    }
                } else {
                    LogUtil.print("BDEGO", "####end");
                }
            } else {
                finish();
            }

        } else if (requestCode == 100 && resultCode == 100) {
            LogUtil.info("BDEGO", "优惠券选择");
            if (data != null && data.hasExtra("couponCode")) {
                /** 优惠券选择 */
                couponCode = data.getStringExtra("couponCode");
                String price = data.getStringExtra("denomination");
                if (!TextUtils.isEmpty(couponCode)) {
                    // 重新请求订单信息接口
                    LogUtil.info("BDEGO", "getShowFeePage");
                    // The picker's denomination becomes the provisional coupon amount; the
                    // refreshed fee page resets couponAmount and, for non-group orders, replaces
                    // it with the server's couponDiscount.
                    setCouponSelection(true, orderData.couponCount, couponCode, new BigDecimal(price));
                    refreshFeePage();
                    showLoadingView();
                }
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            paymentVerifyView.requestVerify();
        } else if (requestCode == 3000 && resultCode == RESULT_OK) {
            showLoadingView();
            refreshFeePage();
        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            // An OK from the ID card screen means the photo check is done, so a later address ID
            // update submits directly instead of prompting again.
            needIdCardCheck = false;
            showLoadingView();
            refreshFeePage();
        } else if (requestCode == 273 && resultCode == RESULT_OK && data != null) {
            String shop = data.getStringExtra("extra_shop");
            if (!TextUtils.isEmpty(shop)) {
                orderData.pickupShop = shop;
                tvPickupShop.setText(getString(R.string.appoint_pick_up_shop, shop));
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Handles the views whose listener is the activity itself, set in initData and bindViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.agreement:
                Intent iWebPay = new Intent(context, TWebActivity.class);
                iWebPay.putExtra("url", AppConstants.PRESELL_SERVICE);
                iWebPay.putExtra("EXTRA_TITLE", getString(R.string.preorder_pay_agreement_txt));
                startActivity(iWebPay);
                break;
            // The address list result comes back under request code 0 and is handled in
            // onActivityResult.
            case R.id.itemContentView:
                Intent iAddr = new Intent(this, AddressActivity.class);
                iAddr.putExtra("enter_aid", addressId);
                iAddr.putExtra("enter_action", "1");
                iAddr.putExtra("extra_bs_flag", orderData.bsFlag);
                this.startActivityForResult(iAddr, 0);
                break;
            case R.id.couponMoneyTV:
                Intent iCoupon = new Intent(context, UserCouponMainActivity.class);
                iCoupon.putExtra(FROM_PAY, true);
                iCoupon.putExtra(EXTRA_COUPONS, couponListJson);
                iCoupon.putExtra(EXTRA_ADDRID, addressId);
                iCoupon.putExtra(EXTRA_PARAMS, cartExtra);
                this.startActivityForResult(iCoupon, 100);
                break;
            // The detail link and the no-coupon text both open the picker, but not while the pay
            // type is special or the order belongs to a group; those cases only show a warning.
            case R.id.detailTV:
            case R.id.couponNOTV:
                if (wxPayType.equals(PayManager.PAY_TYPE_SPECIAL)) {
                    ToastUtils.showWarning(context, getString(R.string.tip_not_modify_special));
                    return;
                }
                if (!TextUtils.isEmpty(orderData.grouponId)) {
                    ToastUtils.showWarning(context, getString(R.string.tip_not_modify_address_coupon_have_coupon));
                    return;
                }
                Intent iCoupons = new Intent(context, UserCouponMainActivity.class);
                iCoupons.putExtra(EXTRA_COUPONS, couponListJson);
                iCoupons.putExtra(EXTRA_PARAMS, cartExtra);
                iCoupons.putExtra(PRESELL_ID, orderData.preOrderNo);
                iCoupons.putExtra(FROM_PAY, true);
                this.startActivityForResult(iCoupons, 100);
                break;

            // Cancelling stores "-1" rather than an empty id, so buildSubmitParam sends "-1" as
            // selectedCouponId; the refreshed fee page then redraws the row.
            case R.id.couponCancelLL:
                setCouponSelection(false, orderData.couponCount, "-1", BigDecimal.ZERO);
                show();
                refreshFeePage();

                break;

            default:
                break;
        }
    }

    /**
     * Buttons of the ID prompt: positive opens the ID card screen for the current address under
     * request code 500 with empty photo sides, negative closes the prompt. Both read
     * orderData.address, so an address must already be set.
     */
    @Override
    public void onButtonClick(int dialogId, int which, Dialog dialog) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent iCard = new Intent(context, IDCardActivity.class);
            iCard.putExtra("EXTRA_IDCARDF_RONTSIDE", "");
            iCard.putExtra("EXTRA_IDCARD_BACKSIDE", "");
            iCard.putExtra("EXTRA_RECEIVER_IDCARD", orderData.address.receiverIdcard);
            iCard.putExtra("EXTRA_USER", orderData.address.receiver);
            iCard.putExtra("EXTRA_AID", "" + orderData.address.aid);
            LogUtil.debug("aid:" + orderData.address.aid);
            iCard.putExtra("EXTRA", "FROM_UPDATE");
            startActivityForResult(iCard, 500);

        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            idCardDialog.dismiss();
        }
    }

    /**
     * Joins province, city, district and detail with no separator, treating null or empty parts as
     * empty. Example: province "P", city "C", null district and detail "Road 1" give "PCRoad 1".
     * With no address only the name field changes, so phone and address keep whatever text they
     * had.
     */
    protected void fillAddressViews() {

        if (null == orderData.address) {
            tvReceiverName.setText(getString(R.string.tip_no_addr));
        } else {
            LogUtil.verbose("调用前的地址信息：" + orderData.address.toString());
            tvReceiverName.setText(orderData.address.receiver);
            tvReceiverPhone.setText(orderData.address.receiverPhone);
            String province = "";
            String city = "";
            String district = "";
            String detail = "";
            if (!TextUtils.isEmpty(orderData.address.receiverProvince)) {
                province = orderData.address.receiverProvince;
            }
            if (!TextUtils.isEmpty(orderData.address.receiverCity)) {
                city = orderData.address.receiverCity;
            }
            if (!TextUtils.isEmpty(orderData.address.receiverDistrict)) {
                district = orderData.address.receiverDistrict;
            }
            if (!TextUtils.isEmpty(orderData.address.receiverAddress)) {
                detail = orderData.address.receiverAddress;
            }
            tvReceiverAddress.setText(province + city + district + detail);

        }
    }

    /**
     * Hides the overlay and stops its animation, reversing showLoadingView.
     */
    public void hideLoadingView() {
        this.findViewById(R.id.loading_view).setVisibility(View.GONE);
        this.findViewById(R.id.loading_image).clearAnimation();
    }

    /**
     * Sends the current selections to the order service tagged with TAG; the reply is applied
     * asynchronously by onEvent(BeanFeePage), which replaces totals, coupons and red packets.
     */
    public void refreshFeePage() {
        OrderService.getInstance().requestFeePage(orderData.buildSubmitParam(orderData.orderFrom), OrderConfirmActivity.TAG);
    }

    /**
     * EventBus registration comes first so the onEvent handlers are in place before initData or
     * refreshFeePage start any request. For source 21 the fee page is requested at once;
     * hideLoadingIfPageLoaded then does nothing yet because pageLoaded is still false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_order_confirm);
        initData();
        initView();
        if (isSpecialOrder()) {
            findViewById(R.id.rl_addr).setVisibility(View.GONE);
            refreshFeePage();
            hideLoadingIfPageLoaded();
        }
    }

    /**
     * Unregisters to match the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.print("BDEGO", "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reply to the receiver ID update. A success code with data "true" stores the pending ID on
     * the address, closes the dialog and then either shows the ID photo prompt while
     * needIdCardCheck is true or continues the normal pay flow. Success with any other non-null
     * data returns silently; success with null data, or a failure, shows the error toast.
     */
    public void onEvent(BeanUpdateId data) {
        if (data.isSuccessCode()) {
            if (data.data != null) {
                if ("true".equals(data.data)) {
                    orderData.address.receiverIdcard = pendingIdCard;
                    addressEditDialog.dismissDialog();
                    orderData.needIdCardLevelText = "N";
                    if (needIdCardCheck) {
                        showIdCardDialog();
                        return;
                    }

                    if (isPreSell) {
                        if (agreeSwitch.isOpened()) {
                            checkAndSubmitOrder();
                        } else {
                            showPreSellAgreement();
                        }
                    } else {
                        checkAndSubmitOrder();
                    }
                }
                return;
            }
        }

        ToastUtils.showError(context, NetworkConfig.getErrorMessage(data));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.print("BDEGO", "onPause");
    }

    /**
     * Once a submit has produced an order number, coming back to this screen opens the wait-pay
     * order list and finishes, instead of showing the confirm page again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(orderData.orderNo)) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FROM", "WAITPAY");
            intent.setClass(context, TemplateOrderListNewActivity.class);
            startActivity(intent);
            finish();
            if (ensureDialog()) {
                this.setDialogCancelable(true);
            }
        }
    }

    /**
     * 加载动画
     */
    public void showLoadingView() {
        this.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.progress_loading_bg);
        this.findViewById(R.id.loading_image).startAnimation(operatingAnim);
    }

    /**
     * 订单费用信息的请求响应
     *
     * @param feeInfos
     */
    public void onEvent(BeanFeePage feeInfos) {
        if (!TAG.equals(feeInfos.extra)) {
            return;
        }
        // Closes the progress dialog that callers opened with show() before requesting the page.
        dismissDialog();
        if (feeInfos.isSuccessCode() && null != feeInfos.data) {
            couponListJson = "";

            orderData.totalAmount = BigDecimal.ZERO;
            orderData.shippingFee = BigDecimal.ZERO;
            orderData.taxFee = BigDecimal.ZERO;
            orderData.productsTotal = BigDecimal.ZERO;
            orderData.payableAmount = BigDecimal.ZERO;
            orderData.totalAmount = BigDecimal.ZERO;
            orderData.couponAmount = BigDecimal.ZERO;
            orderData.bargainId = feeInfos.data.bargainTxnId;
            orderData.grouponId = feeInfos.data.grouponId;
            orderData.grouponTxnId = feeInfos.data.grouponTxnId;
            // Missing levels default to current 0 and required 1, which passes the ID checks in
            // onPayClick; parseInt throws on non-numeric text.
            orderData.currentIdCardLevel = feeInfos.data.nowIdCardLevel == null ? 0 : Integer.parseInt(feeInfos.data.nowIdCardLevel);
            orderData.requiredIdCardLevel = feeInfos.data.needIDCardLevel == null ? 1 : Integer.parseInt(feeInfos.data.needIDCardLevel);
            orderData.preOrderType = feeInfos.data.preOrderType;

            // The list is cleared and refilled in place, so ProductAdapter and buildSubmitParam
            // work from the server's products, including price and image fields the cart extra
            // lacked.
            this.products.clear();

            JSONArray productsInfoJson = new JSONArray();
            List<BeanFeePage.Product> products = new ArrayList<BeanFeePage.Product>();
            BigDecimal totalPrice = BigDecimal.ZERO;
            for (int i = 0; i < feeInfos.data.products.size(); i++) {
                products.add(feeInfos.data.products.get(i));
                JSONObject productObject = new JSONObject();
                productObject.put("buyNum", feeInfos.data.products.get(i).count);
                productObject.put("productCode", feeInfos.data.products.get(i).productCode);
                productsInfoJson.add(productObject);
                // Example: sale price 19.90 times count 2 adds 39.80 to totalPrice.
                totalPrice = totalPrice.add(feeInfos.data.products.get(i).productSalePrice.multiply(feeInfos.data.products.get(i).count));
            }
            this.products.addAll(products);

            // bsFlag is set when any product has isBS 1 and is not reset in this handler, so once
            // true it stays true across refreshes.
            if (this.products != null) {
                for (BeanFeePage.Product pro : this.products) {
                    if (pro.isBS == 1) {
                        orderData.bsFlag = true;
                        break;
                    }
                }
            }

            orderData.extraInfo = "";
            orderData.shippingFee = feeInfos.data.shippingFee;
            orderData.taxFee = feeInfos.data.taxFee;
            orderData.productsTotal = totalPrice;
            orderData.totalAmount = feeInfos.data.payAmount;
            orderData.needIdCardLevelText = feeInfos.data.needIDCardLevel;
            // Replaces the starting value of 1, so the floor applied to payableAmount below is
            // zero.
            orderData.minPayAmount = BigDecimal.ZERO;
            orderData.productsJson = productsInfoJson;
            orderData.hasPayPassword = "1".equals(feeInfos.data.isHavePayPassword);
            orderData.setVip(feeInfos.data.getIsVip());
            orderData.setInfoFull(feeInfos.data.getIsInfoFull());

            // Appointment orders with preOrderType 1 show the pickup section and tip and hide the
            // address; other types show the address and remark instead.
            if (orderData.orderFrom == 11) {

                if (orderData.preOrderType == 1) {
                    llPickupAddress.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_addr).setVisibility(View.GONE);
                    findViewById(R.id.tv_tips_appoint_pay).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_mark).setVisibility(View.INVISIBLE);
                } else {
                    llPickupAddress.setVisibility(View.GONE);
                    findViewById(R.id.rl_addr).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_tips_appoint_pay).setVisibility(View.GONE);
                    findViewById(R.id.ll_mark).setVisibility(View.VISIBLE);
                }
            }

            // Coupons and red packets are read only for non-group orders; for group orders the
            // earlier selections stay, except couponAmount, which was reset to zero above.
            if (TextUtils.isEmpty(orderData.grouponId)) {
                if (null != feeInfos.data.availableCouponList) {
                    boolean couponSelected = !TextUtils.isEmpty(feeInfos.data.selectedCouponId);
                    setCouponSelection(couponSelected, feeInfos.data.availableCouponList.size(), feeInfos.data.selectedCouponId, feeInfos.data.couponDiscount);

                    List<BeanUserCoupon.CouponItem> couponList = new ArrayList<>();
                    List<BeanFeePage.CouponWrapper> wrappers = feeInfos.data.availableCouponList;
                    if (wrappers != null && wrappers.size() > 0) {
                        for (BeanFeePage.CouponWrapper wrapper : wrappers) {
                            BeanUserCoupon.CouponItem item = new BeanUserCoupon.CouponItem();
                            // content and couponDesc both receive the description; the whole list
                            // is serialised with fastjson into couponListJson for the coupon
                            // picker.
                            item.content = item.couponDesc = wrapper.coupon.couponDesc;
                            item.id = wrapper.coupon.id;
                            item.denomination = wrapper.coupon.denomination;
                            item.couponDesc = wrapper.coupon.couponDesc;
                            item.couponTitle = wrapper.coupon.couponTitle;
                            item.startTime = wrapper.coupon.startTime;
                            item.endTime = wrapper.coupon.endTime;
                            couponList.add(item);
                        }
                    }
                    couponListJson = JSON.toJSONString(couponList);

                }
                if (feeInfos.data.availableRedPackList != null) {
                    // The assignment inside the call stores the server's selected ids first;
                    // setRedbagSelection then replaces them with a new empty list when there are
                    // none.
                    boolean redPackSelected = ListUtils.isNotEmpty(orderData.selectedRedPackIds = feeInfos.data.selectedRedPackIdList);
                    setRedbagSelection(redPackSelected, feeInfos.data.availableRedPackList.size(),
                            feeInfos.data.selectedRedPackIdList, feeInfos.data.redPackDiscount);
                    try {
                        redPackListJson = JSON.toJSONString(feeInfos.data.availableRedPackList);
                    } catch (Exception e) {
                        LogUtil.debug(e.getMessage());
                    }
                }
            }

            // Pre-sale orders drop any coupon unless the reply's canWithCoupon is exactly "true";
            // this also sets couponCount to 0.
            if(isPreSell){
                if(!"true".equals(feeInfos.data.canWithCoupon)){
                    setCouponSelection(false, 0, "", BigDecimal.ZERO);
                }
            }

            // Example: payAmount -3 becomes payable 0, payAmount 0 stays 0 and 58 stays 58.
            if (orderData.totalAmount.compareTo(orderData.minPayAmount) <= 0) {
                orderData.payableAmount = orderData.minPayAmount;
            } else {
                orderData.payableAmount = orderData.totalAmount;
            }

            productAdapter.setData(this.products);
            /**
             * 商品总数量
             */
            BigDecimal productsNumber = BigDecimal.ZERO;
            // Sums the counts of the reply's products, so counts 1 and 2 show 3; BigDecimal counts
            // keep their scale in the text.
            for (int i = 0; i < products.size(); i++) {
                productsNumber = productsNumber.add(products.get(i).count);
            }

            // priceDiff is originPrice minus the tail price and is shown after the deposit.
            // Example: originPrice 300 and tailPrice 250 give priceDiff 50.
            if(isPreSell && feeInfos.data.preSell != null) {
                orderData.preSellId = feeInfos.data.preSellId;
                orderData.depositPrice = feeInfos.data.preSell.depositPrice;
                orderData.tailPrice = feeInfos.data.preSell.tailPrice;

                orderData.payDepositStart = feeInfos.data.preSell.payDepositStartTime;
                orderData.payDepositEnd = feeInfos.data.preSell.payDepositEndTime;
                orderData.payTailStart = feeInfos.data.preSell.payTailStartTime;
                orderData.payTailEnd = feeInfos.data.preSell.payTailEndTime;

                orderData.priceDiff = feeInfos.data.originPrice.subtract(feeInfos.data.preSell.tailPrice);
                tvDepositPay.setText(MoneyUtils.format(orderData.depositPrice) + "(抵" + orderData.priceDiff + "元)");
                tvTailPay.setText(MoneyUtils.format(orderData.tailPrice));
                if (isPreSellPayOnly) {
                    tvTailPayTimeTitle.setText("尾款支付结束时间");
                    tvTailPayTime.setText(orderData.payTailEnd);
                } else {
                    tvTailPayTimeTitle.setText("尾款支付开始时间");
                    tvTailPayTime.setText(orderData.payTailStart);
                }
            }

            List<BeanFeePage.PromotionInfo> promotionList = feeInfos.data.promotion;
            if (promotionList != null && promotionList.size() > 0) {
                activeLayout.setVisibility(View.VISIBLE);
                promotionAdapter.setList(feeInfos.data.promotion);
            } else {
                activeLayout.setVisibility(View.GONE);
            }
            orderData.promotionDiscount = feeInfos.data.promotionDiscount;
            payCutRedbagPriceText.setText(MoneyUtils.formatDiscount(orderData.redPackAmount));
            tvProductNum.setText(getString(R.string.product_pay_num, "" + productsNumber));
            tvProductPrice.setText(MoneyUtils.format(orderData.productsTotal));
            tvTaxes.setText(MoneyUtils.format(orderData.taxFee));
            tvFreight.setText(MoneyUtils.format(orderData.shippingFee));
            tvCutPrice.setText(MoneyUtils.formatDiscount(orderData.couponAmount));
            // payAmountTotal mirrors payableAmount for the total label and the verify view.
            payAmountTotal = orderData.payableAmount;
            tvPriceAll.setText(MoneyUtils.format(payAmountTotal));
            paymentVerifyView.updateTotal(payAmountTotal);

            if (orderData.bsFlag) {
                findViewById(R.id.rl_cross).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rl_cross).setVisibility(View.GONE);
            }

            if (orderData.orderFrom == 10) {
                preReduceText.setText(getResources().getString(R.string.user_order_promotion_discount, MoneyUtils.format(orderData.promotionDiscount)));
            }
            // Called with an empty tip, so the no-coupon text falls back to the default string.
            updateCouponAndRedbagViews(orderData.couponCount, orderData.redbagCount, "");

            updateFeeCount();

            applyFeePage(feeInfos);

            // From here on onPayClick and openRedbagList go ahead instead of returning early.
            pageLoaded = true;
            hideLoadingIfPageLoaded();

            needIdCardCheck = false;
            // The pre-reduce tip is shown only with the pre-paid card on: a null discount hides
            // it, zero or less shows the not-met text and a positive amount shows the saving. It
            // runs after the source 10 text above, so for source 10 without the card that text is
            // hidden.
            if (null != orderData && orderData.preCardFlag == 1) {
                String preReduceTip = null;
                if (feeInfos.data.yufukaManjianDiscount == null) {
                    preReduceTip = null;
                } else if (feeInfos.data.yufukaManjianDiscount.compareTo(BigDecimal.ZERO) <= 0) {
                    preReduceTip = "未满足预付卡满减";
                } else {
                    preReduceTip = "预付卡已优惠" + MoneyUtils.format(feeInfos.data.yufukaManjianDiscount);
                }
                if (!TextUtils.isEmpty(preReduceTip)) {
                    preReduceText.setText(preReduceTip);

                    preReduceText.setVisibility(View.VISIBLE);

                } else {
                    preReduceText.setVisibility(View.GONE);
                }
            } else {
                preReduceText.setVisibility(View.GONE);
            }

            try {
                // Serialised after the selections above, so the red packet picker receives the
                // parameters of the page just applied.
                redPackParamJson = JSON.toJSONString(orderData.buildSubmitParam(orderData.orderFrom));
            } catch (Exception e) {
                LogUtil.debug(e.getMessage());
            }

            //use real name or not
            if (feeInfos.data.isNeedRealName) {
                canModifyRealName = feeInfos.data.isCanModifyRealName;
                BeanFeePage.OrderUserInfoVo userInfo = feeInfos.data.orderUserInfoVo;
                if (userInfo == null) {
                    needRealNameInfo = true;
                    userInfoUploadLayout.setVisibility(View.VISIBLE);
                    userInfoModifyLayout.setVisibility(View.GONE);
                    tvUserInfoUpload.setOnClickListener(this::onRealNameUploadClick);
                } else {
                    needRealNameInfo = false;
                    userInfoUploadLayout.setVisibility(View.GONE);
                    userInfoModifyLayout.setVisibility(View.VISIBLE);
                    tvUserInfo.setText(getString(R.string.order_confirm_user_info,
                            UserInfoMasker.maskName(userInfo.userRealName), UserInfoMasker.maskIdCard(userInfo.userIdCard)));
                    if (canModifyRealName) {
                        tvUserInfoModify.setVisibility(View.VISIBLE);
                        tvUserInfoModify.setOnClickListener(this::onRealNameModifyClick);
                    } else {
                        tvUserInfoModify.setVisibility(View.GONE);
                    }
                }
            } else {
                needRealNameInfo = false;
                userInfoUploadLayout.setVisibility(View.GONE);
                userInfoModifyLayout.setVisibility(View.GONE);
            }

        } else {
            // The pay button is disabled before the screen closes.
            hideLoadingView();
            ToastUtils.showError(context, NetworkConfig.getErrorMessage(feeInfos));
            tvToPay.setEnabled(false);
            finish();
        }

    }

    /**
     * Hides the loading cover only once a fee page is applied and returns that state, so callers
     * also use it as a guard.
     */
    public boolean hideLoadingIfPageLoaded() {
        if (pageLoaded) {
            hideLoadingView();
        }

        return pageLoaded;
    }

    /**
     * Null and empty codes are invalid as well.
     */
    public boolean isCouponCodeValid(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // "-1" marks a cancelled coupon
        return !"-1".equalsIgnoreCase(code);
    }

    /**
     * Payment result: success shows a toast, failure opens the wait-pay order list with an error
     * toast. The activity finishes in every case, including a null event.
     */
    public void onEvent(InnerPayResult payResult) {
        if (payResult != null) {
            dismissDialog();
            if (payResult.isSuccess) {
                ToastUtils.showSuccess(context, getString(R.string.pay_success));
                finish();
            } else {
                Intent intent1 = new Intent();
                intent1.putExtra("EXTRA_FROM", "WAITPAY");
                intent1.setClass(context, TemplateOrderListNewActivity.class);
                startActivity(intent1);
                ToastUtils.showError(context, getString(R.string.pay_result_error));
                finish();
            }
        }
        finish();
    }

    /**
     * 下单结果回调
     *
     * @param payinfo
     */
    public void onEvent(BeanPayInfo payinfo) {
        if (payinfo.isSuccessCode() && null != payinfo.data) {
            orderData.orderNo = payinfo.data.orderNo;
            startPayOrNavigate(payinfo.data.needPay, orderData.orderNo, payinfo.data.payNo, orderData.orderFrom);
        } else {
            if (payinfo.code == 80005) {

                if ("N".equals(payinfo.data.isValid)) {
                    paymentVerifyView.showVerifyCode(payinfo.data.verifyNum);
                }
                tvToPay.setEnabled(true);
            } else if (payinfo.code == 80006) {
                paymentVerifyView.showVerifyError(payinfo.desc);
                tvToPay.setEnabled(true);
            } else {
                ToastUtils.showError(context, NetworkConfig.getErrorMessage(payinfo));
                tvToPay.setEnabled(true);
                paymentVerifyView.dismissVerify();
            }
        }
        if (isDialogShowing()) {
            dismissDialog();
        }
    }

    /**
     * Address reply. With an address it stores and shows it, then requests the fee page; with no
     * data it opens the add-address screen under request code 0 with a prompt. A network error
     * code only shows a toast; other failures redraw the address and show the server message.
     */
    public void onEvent(BeanAddrInfo addrInfo) {
        if (addrInfo == null) {
            return;
        }
        if (addrInfo.isSuccessCode()) {
            if (addrInfo.data != null) {
                if (isDialogShowing()) {
                    dismissDialog();
                }
                addressId = "" + addrInfo.data.aid;
                if (addressId.isEmpty()) {
                    Intent iAddrAdd = new Intent();
                    iAddrAdd.putExtra("enter_action", "enter_from_pay");
                    iAddrAdd.putExtra("extra_bs_flag", orderData.bsFlag);
                    iAddrAdd.setClass(context, AddressAddActivity.class);
                    this.startActivityForResult(iAddrAdd, 0);
                } else {
                    orderData.address = addrInfo.data;
                    fillAddressViews();
                    refreshFeePage();
                    hideLoadingIfPageLoaded();
                }
            } else {
                Intent iAddrAdd = new Intent();
                iAddrAdd.putExtra("enter_action", "enter_from_pay");
                iAddrAdd.putExtra("extra_bs_flag", orderData.bsFlag);
                iAddrAdd.setClass(context, AddressAddActivity.class);
                this.startActivityForResult(iAddrAdd, 0);
                ToastUtils.showInfo(this, getString(R.string.address_add_please));
            }
        } else if (addrInfo.isErrorCode()) {
            ToastUtils.showError(this, getString(R.string.text_network_error));
        } else {
            fillAddressViews();
            ToastUtils.showError(this, addrInfo.desc);
        }
    }

    /**
     * Stores the shop data, fills the pickup section and replays a shop tap made while loading. A
     * failure, or a success code with null data, shows the server message.
     */
    public void onEvent(ShopListResponse data) {
        if (data == null) {
            return;
        }

        if (data.isSuccessCode() && data.data != null) {
            shopListData = data.data;
            showAppointPickup();

            if (pickupShopPending) {
                pickupShopPending = false;
                openAppointShopList();
            }
            return;
        }

        ToastUtils.showError(this, data.desc);
    }

    /**
     * Any non-null pay exception event closes the screen.
     */
    public void onEvent(TemplateInnerPayException exception) {
        if (exception != null) {
            finish();
        }
    }

    /**
     * Closes verification, then submits the order on success; otherwise shows the server message,
     * or a fixed text when the event is null.
     */
    public void onEvent(BeanVerifyPwd verifyPwd) {
        paymentVerifyView.dismissVerify();
        if (verifyPwd != null) {
            if (verifyPwd.isSuccessCode()) {
                paymentVerifyView.dismissVerify();
                submitOrderRequest();
            } else {
                ToastUtils.showError(context, verifyPwd.desc);
            }
        } else {
            ToastUtils.showError(context, "Wrong Password...");
        }
    }

    /**
     * 红包数EventBus回调
     *
     * @param event
     */
    public void onEvent(EventObject event) {
        if ("RADBAG".equals(event.TAG)) {
            orderData.selectedRedPackIds = (List<String>) event.obj;
            if (ListUtils.isEmpty(orderData.selectedRedPackIds)) {
                orderData.redPackCancel = 1;
            } else {
                orderData.redPackCancel = 0;
            }

            LogUtil.print("BDEGO", "已选择红包: " + orderData.selectedRedPackIds.toString());
            showLoadingView();
            refreshFeePage();
        }
    }

    /**
     * 购物车商品
     */
    public String cartExtra; // 购物车购买, 提交订单传的参数

    /**
     * 商品列表
     */
    public ArrayList<BeanFeePage.Product> products; // 商品List;

    /**
     * Available coupons of the last successful fee page as JSON, reset to empty at the start of
     * each one and passed to the coupon picker.
     */
    public String couponListJson;

    /**
     * Fee request parameters serialised after each fee page for the red packet picker.
     */
    private String redPackParamJson;

    /**
     * Available red packets as JSON from the last non-group fee page that carried a red packet
     * list.
     */
    private String redPackListJson;

    /**
     * Created in initData; buildSubmitParam reads this field for every request.
     */
    public OrderConfirmData orderData;

    /**
     * 门店数据
     */
    public ShopListResponse.InnerData shopListData;
}
