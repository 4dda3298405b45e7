/*
 * Marketing data for a product: activity type, the activity record, promotion display text, tags
 * and a preview price. The type checks compare activityType against fixed strings, so a null type
 * matches none of them. getPreSellState reads the four presale times from the activity and places
 * the current clock among them. ProductTag is the only Parcelable here; the outer class and the
 * other nested classes are plain holders.
 */
package com.lordadex.android.template.bean.inner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.TimeUtil;

import java.util.List;

/**
 * 商品的营销信息
 */
public class ProductActivityInfo {

    public PreShowLimitedBuyInfo preShowLimitedBuy;
    public List<ProductTag> productTags;        // 数组替换
    public List<ProductTag> productDetailTags;        // 详情营销活动标签
    /**
     * 活动类型
     * {"LimitedBuy", "Groupon", "Newcomer", "Bargain", "PreSell"};
     */
    public String activityType;
    public Activity activity;
    public PromotionInfo promotionInfoProduct;
    public int canWithCoupon;   // 是否参加优惠券活动，0：不参加；1：参加

    /**
     * Text and flags for promotion banners; each module flag counts as on only when it equals 1.
     */
    public static class PromotionInfo {

        public String topLeftText;
        public int isTopLeftModule;
        public String bottomText;
        public String subBottomText;
        public String bottomText2;
        public int isBottomModule;       //  是否占位在top
        public int isSubBottomModule;      //  是否占位在bottom
        public String bottomTextColor;  //* ffffff
        public String backgroundPicture;

        /**
         * Null becomes an empty string; any other value, including an empty one, is returned as
         * is.
         */
        public String getSubBottomText() {
            if (subBottomText == null) {
                return "";
            }
            return subBottomText;
        }

        /**
         * Returns topLeftText only when isTopLeftModule is 1 and the text is neither null nor
         * empty. Otherwise the result is empty, e.g. flag 1 with null text gives "".
         */
        public String getTopLeftText() {
            if (isTopLeftModule == 1 && !TextUtils.isEmpty(topLeftText)) {
                return topLeftText;
            }
            return "";
        }

        /**
         * Any value other than 1, including 0 or unset, means there is no bottom module.
         */
        public boolean hasBottom() {
            return isBottomModule == 1;
        }

        /**
         * Same rule as hasBottom, applied to the sub-bottom flag.
         */
        public boolean hasSubBottom() {
            return isSubBottomModule == 1;
        }
    }

    /**
     * Holds a promotion price and a start time string.
     */
    public static class PreShowLimitedBuyInfo {

        public float promotionPrice;
        public String startTime;
    }

    /**
     * Tag text and colour; Parcelable so tags can be written into a Parcel.
     */
    public static class ProductTag implements Parcelable {

        public String tagTitle;
        public String tagColor;

        /**
         * Reads in the order writeToParcel writes: title, then colour.
         */
        protected ProductTag(Parcel in) {
            tagTitle = in.readString();
            tagColor = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tagTitle);
            dest.writeString(tagColor);
        }

        /**
         * CREATOR is the Parcelable entry point Android calls to rebuild tags and tag arrays.
         */
        public static final Creator<ProductTag> CREATOR = new Creator<ProductTag>() {
            @Override
            public ProductTag createFromParcel(Parcel in) {
                return new ProductTag(in);
            }

            @Override
            public ProductTag[] newArray(int size) {
                return new ProductTag[size];
            }
        };
    }

    /**
     * Fields for every activity type sit side by side; the four payment times are strings that
     * getPreSellState parses.
     */
    public static class Activity {

        // *公共*
        public int id;             //营销活动id
        public String productCode;      //Skc
        public String productName;       //商品名称
        public int isAvailable;           //是否启用 1启用 0禁用
        public int timeLimit;          //是否限时 1限时 0不限时
        public String startTime; //起始时间
        public String endTime;  //结束时间
        /**
         * Activity prices are floats, unlike the BigDecimal prices in the cart and order beans.
         */
        public float promotionPrice;    //活动价
        public int totalAmount;       //购买总数量
        public int limitPerUser;                  //每人限购
        public String skuCode;                   // Sku
        public String operator;
        public String updateTime;
        public String createTime;
        public float grouponPrice;                  //拼团价
        public int grouponUsers;                  //拼团人数
        public String markPicture;   // 活动角标图


        public int bargainUsersTotal;  // 砍价 当前人数
        public int grouponUsersTotal;  // 团购现存人数
        // 预售相关
        public float depositPrice;  // 预售定金
        public float tailPrice;     // 尾款
        public String payDepositStartTime;  // 定金支付起始时间
        public String payDepositEndTime;  // 定金支付结束时间
        public String payTailStartTime;  // 尾款支付起始时间
        public String payTailEndTime;  // 尾款支付结束时间


    }

    /**
     * Returns an empty string when activity is missing but passes markPicture through unchanged,
     * so the result can still be null.
     */
    public String getMarkPicture() {
        return activity != null ? activity.markPicture : "";
    }

    /**
     * Constant-first equals makes a null activityType return false instead of throwing.
     */
    public boolean isBargain() {
        return "Bargain".equals(activityType);
    }

    public boolean isGroupBuy() {
        return "Groupon".equals(activityType);
    }

    /**
     * Only 1 enables coupons; any other value disables them.
     */
    public boolean isCanUseCoupon() {
        return canWithCoupon == 1;
    }

    public boolean isNewcomer() {
        return "Newcomer".equals(activityType);
    }

    public boolean isPreSell() {
        return "PreSell".equals(activityType);
    }

    public boolean isLimitedBuy() {
        return "LimitedBuy".equals(activityType);
    }

    // -1 表示没有完整的预售时间；0 定金支付前，1 定金支付中，2 定金结束尾款未开始，3 尾款支付中，4 其余情况
    public int getPreSellState() {
        // With no activity there are no presale times, so the result is -1, as for an incomplete
        // schedule.
        if (activity == null)
            return -1;
        // Each string is parsed through TimeUtil and compared with System.currentTimeMillis, so
        // the results are taken as milliseconds.
        long startDepositTime = TimeUtil.getInstance().parseTime(activity.payDepositStartTime);
        long endDepositTime = TimeUtil.getInstance().parseTime(activity.payDepositEndTime);
        long startTailTime = TimeUtil.getInstance().parseTime(activity.payTailStartTime);
        long endTailTime = TimeUtil.getInstance().parseTime(activity.payTailEndTime);
        // The clock is read once, so every comparison uses the same instant.
        long currentTimeLong = System.currentTimeMillis();
        // If any one of the four times parses to 0, the schedule counts as incomplete and -1 is
        // returned.
        if (startDepositTime == 0 || endDepositTime == 0 || startTailTime == 0 || endTailTime == 0)
            return -1;
        // Checks run in time order and the first match wins. With deposit from hour 10 to 12 and
        // tail from hour 14 to 16, hour 9 gives 0, 11 gives 1, 13 gives 2, 15 gives 3 and 17 gives
        // 4.
        if (startDepositTime > currentTimeLong)
            return 0;
        else if (startDepositTime < currentTimeLong && endDepositTime > currentTimeLong)
            return 1;
        else if (endDepositTime < currentTimeLong && startTailTime > currentTimeLong)
            return 2;
        else if (startTailTime < currentTimeLong && endTailTime > currentTimeLong)
            return 3;
        else
            return 4;
    }
}
