/*
 * Holds the parsed fee-page response: one FeePageInfo under data carries the order's amounts, the
 * coupons, red packs and pre-cards on offer, the product lines, pre-sell details and the orderer's
 * real-name info. Money values are BigDecimal, so amounts keep exact decimals instead of binary
 * floating point. Nested static classes mirror the nested JSON objects, so Gson can build each one
 * through its implicit no-arg constructor. Only isInfoFull and isVip are turned into booleans,
 * each by comparing its text with "Y". Every other string flag is left for callers to interpret.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * Inherits the shared response fields from BaseResponse and adds only the payload read from the
 * JSON key data.
 */
public class BeanFeePage extends BaseResponse {
    /**
     * Null when the response carries no data object, so check it for null before reading any
     * FeePageInfo field.
     */
    public FeePageInfo data;

    /**
     * Gson fills these fields by name. A key missing from the JSON leaves a reference field null
     * and a primitive field at false or 0.
     */
    public static class FeePageInfo {
        public String addressId;
        public String uin;
        public String pprd;
        public String tips;
        public BigDecimal yufukaManjianDiscount;
        public String yufukaManjianTips;
        public BigDecimal productTotalAmount;
        public BigDecimal shippingFee;
        public BigDecimal taxFee;
        public BigDecimal cardDiscount;
        public BigDecimal couponDiscount;
        public BigDecimal userPointDiscount;
        public BigDecimal promotionDiscount;
        public BigDecimal redPackDiscount;
        /**
         * Kept as raw text, unlike the boolean fields around it, so callers must compare the
         * string themselves.
         */
        public String isSelectedPreCard;
        public BigDecimal preCardTotalPrice;
        public BigDecimal preCardDiscount;
        public BigDecimal payAmount;
        /**
         * Either list is null, not empty, when its key is absent.
         */
        public List<PromotionInfo> promotion;
        public List<Product> products;
        public boolean isNeedRealName;
        public String nowIdCardLevel;
        public String needIDCardLevel;
        public boolean isCanModifyRealName;
        public boolean isCanUsePreCardPay;
        public List<PreCardInfo> preCardList;

        /**
         * Private raw value of the flag. Gson still fills it by reflection, and callers read it
         * through the two methods below.
         */
        private String isInfoFull;
        /**
         * True only for the exact text "Y", so null, "N", "y" or any other value give false.
         */
        public boolean isInfoFull() {
            return "Y".equals(isInfoFull);
        }
        /**
         * Returns the raw string unchanged, null included, for callers that need more than the
         * yes/no reading.
         */
        public String getIsInfoFull() {
            return isInfoFull;
        }

        /**
         * Gson reads this object from the JSON key ordererInfoVo. Renaming the field leaves the
         * wire format alone, but changing the annotation does not.
         */
        @SerializedName("ordererInfoVo")
        public OrderUserInfoVo orderUserInfoVo;

        public List<CouponWrapper> availableCouponList;
        public List<RedPackWrapper> availableRedPackList;
        public List<String> selectedRedPackIdList;
        public boolean isCanUseVipPay;
        public String isHavePayPassword;
        public String isHaveVipCard;
        /**
         * Private like isInfoFull, and read through isVip() and getIsVip().
         */
        private String isVip;

        public String isSelectedPoint;

        /**
         * Same rule as isInfoFull(): only "Y" is true, so a missing or null flag reads as false.
         */
        public boolean isVip(){
            return "Y".equals(isVip);
        }
        public String getIsVip() {
            return isVip;
        }


        public BigDecimal userPointUsed;
        public BigDecimal userPointTotal;
        public BigDecimal userPointTotalPrice;

        public BigDecimal originPrice;
        public BigDecimal nowPrice;

        public String comment;

        public String idCardLevel;

        public String orderFrom;

        public String canWithCoupon;
        public String selectedCouponId;
        /**
         * An int, so an absent key reads as 0 rather than null.
         */
        public int preOrderType;
        /**
         * Null unless the JSON includes this nested object.
         */
        public PreSell preSell;
        public String preSellId;
        public BigDecimal preSellDepositPrice;
        public String preSellOriginOrderNo;

        public String grouponTxnId;
        public String grouponId;
        public String bargainTxnId;

    }

    /**
     * One named discount entry in FeePageInfo.promotion.
     */
    public static class PromotionInfo{

        public String promotionName;
        public BigDecimal promotionDiscount;
    }

    /**
     * The two annotated fields take their JSON keys from the annotations, while content and status
     * keep their own names.
     */
    public static class OrderUserInfoVo {
        @SerializedName("ordererRealName")
        public String userRealName;
        @SerializedName("ordererIdCard")
        public String userIdCard;
        public String content;
        public int status;
    }

    /**
     * One product line of the order, with its own discounts, shipping and tax alongside the totals
     * held in FeePageInfo.
     */
    public static class Product {
        public String productCode;
        public String productName;
        public String productImg;
        /**
         * A BigDecimal rather than an int, so a fractional count from the server is kept as sent.
         */
        public BigDecimal count;
        public BigDecimal cardDiscount;
        public BigDecimal couponDiscount;
        public BigDecimal promotionDiscount;
        public BigDecimal productSalePrice;
        public BigDecimal originTotalPrice;
        public BigDecimal originPrice;
        public BigDecimal nowPrice;
        public String endPromotion;
        public String pprd;
        public int isBS;
        public BigDecimal scoreDiscount;
        public BigDecimal redPackDiscount;
        public BigDecimal shippingFee;
        public BigDecimal taxFee;
    }

    /**
     * One entry of preCardList. balance is an exact BigDecimal, while status and bindTime stay raw
     * strings.
     */
    public static class PreCardInfo {
        public String cardId;
        public BigDecimal balance;
        public String status;
        public String bindTime;
        public String cardCode;
    }

    /**
     * Pre-sell settings reached through FeePageInfo.preSell. Every time field is a raw string, so
     * parsing and comparing times is left to callers.
     */
    public static class PreSell{
        public String id;
        public String createTime;
        public String updateTime;
        public String isAvailable;
        public String skuCode;
        public String productCode;
        public String operator;
        public BigDecimal totalAmount;
        public BigDecimal soldAmount;
        public BigDecimal limitPerUser;
        /**
         * 是否可使用代金券
         */
        public String canWithCoupon;
        public String productName;
        //定金
        public BigDecimal depositPrice;
        //尾款
        public BigDecimal tailPrice;
        //支付尾款开始时间
        public String payTailStartTime;
        //支付尾款结束时间
        public String payTailEndTime;
        //支付定金开始时间
        public String payDepositStartTime;
        //支付定金结束时间
        public String payDepositEndTime;
    }

    /**
     * Has the same wrapper fields as RedPackWrapper, and both point to a Coupon; only
     * RedPackWrapper adds canSelect.
     */
    public static class CouponWrapper{
        public String id;
        public String uin;
        public String couponId;
        public String couponChannel;
        public String isUsed;
        public String showStartTime;
        public String expiredTime;
        public String createTime;
        public String updateTime;

        public Coupon coupon;
    }

    public static class RedPackWrapper{
        public String id;
        public String uin;
        public String couponId;
        public String couponChannel;
        public String isUsed;
        public String showStartTime;
        public String expiredTime;
        public String createTime;
        public String updateTime;

        public Coupon coupon;
        /**
         * An int flag, so a missing key reads as 0.
         */
        public int canSelect;
    }

    /**
     * Detail object shared by coupons and red packs. Amounts such as denomination and priceLimit
     * are BigDecimal, while times and status flags stay raw strings.
     */
    public static class Coupon{
        public String id;
        public String couponChannel;
        public String shopUsageBusiness;
        public BigDecimal denomination;
        public BigDecimal priceLimit;
        public BigDecimal totalAmount;
        public BigDecimal usedAmount;
        public BigDecimal deliverAmount;
        public BigDecimal limitPerUser;
        public String useScopeDesc;
        public String useScope;
        public String distributeScope;
        public String startTime;
        public String endTime;
        public String periodType;
        public String crmStartTime;
        public String crmEndTime;
        public String periodTime;

        public String couponType;

        public String couponTitle;

        public String couponDesc;

        public String distributeReason;

        public String crmPromotionId;
        public String crmShopId;


        public String isPermitTransfer;
        public String isShowInDetail;
        public String approvalStatus;
        public String isAvailable;
        public String createTime;
        public String updateTime;
        public String operator;
        public String reviewer;
    }
}
