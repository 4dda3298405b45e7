/*
 * Carries a page of coupons, each wrapped in a CouponTemp that holds the id, the display dates and
 * the CouponItem itself. The two list builders first copy the wrapper's id and dates into its
 * CouponItem, then decide which items to return. filterList keeps only coupons found in an
 * availability list for an order. getList keeps every coupon and only marks the matched ones. Both
 * write into the CouponItem objects held in data.list, so a later call sees flags set by an
 * earlier one. CouponItem is Parcelable so it can travel in a Parcel.
 */
package com.lordadex.android.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.utils.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BeanUserCoupon extends BaseResponse {

    public Data data;
    /**
     * 订单中可用的卡券列表，只返回在可用列表中的卡券，无可用列表时返回空列表
     */
    public List<CouponItem> filterList(List<CouponItem> availbeList) {
        // A null or empty availability list gives needFilter false. Nothing is then added, so
        // filterList returns an empty list.
        boolean needFilter = (availbeList != null && availbeList.size() != 0);
        List<CouponItem> orderList = new ArrayList<CouponItem>();
        // With no data or an empty list, the new empty ArrayList is returned.
        if (data != null && !ListUtils.isEmpty(data.list)) {
            for (CouponTemp temp : data.list) {
                LogUtil.log("CouponTemp id:" + temp.id);
                // Each temp.id must parse as an int, because Integer.valueOf throws
                // NumberFormatException otherwise. The copies go into the shared CouponItem, so
                // the returned items carry the wrapper's id and dates.
                temp.coupon.couponId = Integer.valueOf(temp.id);
                temp.coupon.showStartTime = temp.showStartTime;
                temp.coupon.expiredTime = temp.expiredTime;
                if (needFilter) {
                    // couponCode is replaced by the wrapper id only on the filtering path.
                    temp.coupon.couponCode = temp.id;
                    for (CouponItem item : availbeList) {
                        LogUtil.log("couponCode :" + item.id);
                        // Matching compares item.id with the coupon's own id, not the wrapper id,
                        // so item.id must not be null. Example: availability ids {"A"} and coupons
                        // "A" and "B" give a result holding only "A", marked available.
                        if (item.id.equals(temp.coupon.id)) {
                            temp.coupon.isAvailable = 1;
                            // canSelect comes from the availability entry; isCanSelect later
                            // treats only "1" as selectable.
                            temp.coupon.canSelect = item.canSelect;
                            orderList.add(temp.coupon);
                            // The break stops at the first match, so a duplicate id in availbeList
                            // still adds the coupon once.
                            break;
                        }
                    }
                }
            }
        }
        // The returned list holds the same CouponItem objects as data.list, not copies.
        return orderList;
    }

    /**
     * 我的卡券页列表
     */
    public List<CouponItem> getList(List<CouponItem> availbeList) {
        boolean needFilter = (availbeList != null && availbeList.size() != 0);
        List<CouponItem> orderList = new ArrayList<CouponItem>();
        if (data != null && !ListUtils.isEmpty(data.list)) {
            for (CouponTemp temp : data.list) {
                // Like filterList, this needs temp.id to parse as an int and writes into the
                // shared CouponItem.
                temp.coupon.couponId = Integer.valueOf(temp.id);
                temp.coupon.showStartTime = temp.showStartTime;
                temp.coupon.expiredTime = temp.expiredTime;
                if (needFilter) {
                    temp.coupon.couponCode = temp.id;
                    for (CouponItem item : availbeList) {
                        // Example: availability ids {"A"} and coupons "A" and "B" give both items,
                        // with "A" marked 1 and "B" left at its received isAvailable value.
                        if (item.id.equals(temp.coupon.id)) {
                            LogUtil.log("couponCode :" + item.id);
                            temp.coupon.isAvailable = 1;
                            break;
                        }
                    }
                    // The coupon is added whether it matched or not; an unmatched coupon keeps
                    // whatever isAvailable it already had.
                    orderList.add(temp.coupon);
                } else {
                    // Without an availability list, every coupon is returned and couponCode is
                    // left as received.
                    orderList.add(temp.coupon);
                }
            }
        }
        return orderList;
    }


    public static class Data {
        public int totalNum;
        public int pageNo;
        public List<CouponTemp> list;
    }

    /**
     * Wrapper around one coupon whose id and date fields get copied into coupon by the list
     * builders. The coupon field must be non-null there.
     */
    public static class CouponTemp {
        public String expiredTime;
        public String showStartTime;
        public String id;
        public String couponChannel;
        public int couponId;
        public CouponItem coupon;
    }

    /**
     * Coupon shown in lists and passed between screens through a Parcel. isCheck and canSelect are
     * set inside the app, not by the wrapper data.
     */
    public static class CouponItem implements Parcelable {
        /**
         * id
         */
        public String id;
        /**
         * createTime
         */
        public String createTime;
        /**
         * couponTitle
         */
        public String couponTitle;
        /**
         * couponCode
         */
        public String couponCode;
        /**
         * 卡券状态1,可用,0不可用
         */
        public int isAvailable;
        /**
         * isShare
         */
        public String isShare;
        /**
         * offline
         */
        public String offline;
        /**
         * activityUrl
         */
        public String activityUrl;
        /**
         * shareMsg
         */
        public String shareMsg;
        /**
         * isPermitTransfer
         */
        public int isPermitTransfer;
        /**
         * useScene
         */
        public String useScene;
        /**
         * couponType
         */
        public String couponType;
        /**
         * endTime
         */
        public String endTime;
        /**
         * startTime
         */
        public String startTime;
        public String content;
        public String couponDesc;
        /**
         * 自己加的，是否选后
         */
        public boolean isCheck;
        /**
         * 自己加的，是否可选中
         */
        public String canSelect;
        public int couponId;

        //有效开始日期
        public String showStartTime;
        //有效结束日期
        public String expiredTime;
        //有效交易
        public int useScope;
        //面额
        public BigDecimal denomination;

        public CouponItem() {
        }

        public boolean isCanSelect() {
            // Only the exact string "1" counts as selectable; null or any other value gives false.
            return "1".equals(canSelect) ? true : false;
        }

        public boolean isValid() {
            // Valid only when isAvailable is exactly 1, which filterList and getList set on
            // matched coupons.
            return isAvailable == 1 ? true : false;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the reading constructor exactly.
            dest.writeString(this.id);
            dest.writeString(this.offline);
            dest.writeString(this.couponType);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.createTime);
            dest.writeString(this.couponTitle);
            dest.writeString(this.couponCode);
            dest.writeInt(this.isAvailable);
            dest.writeInt(this.isPermitTransfer);
            dest.writeString(this.content);
            dest.writeString(this.couponDesc);
            dest.writeString(this.isShare);
            dest.writeString(this.shareMsg);
            dest.writeString(this.useScene);
            // The boolean goes in as one byte, and the reader turns any non-zero byte back into
            // true.
            dest.writeByte(isCheck ? (byte) 1 : (byte) 0);
            dest.writeString(this.activityUrl);
            dest.writeInt(this.couponId);
            dest.writeString(this.showStartTime);
            dest.writeString(this.expiredTime);
            dest.writeString(this.canSelect);
            dest.writeInt(this.useScope);
            // BigDecimal is Serializable, so the amount travels as a serialized object.
            dest.writeSerializable(this.denomination);
        }

        /**
         * Reads all 23 fields back in the order writeToParcel wrote them; adding a field means
         * changing both methods at the same position.
         */
        protected CouponItem(Parcel in) {
            this.id = in.readString();
            this.offline = in.readString();
            this.couponType = in.readString();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.createTime = in.readString();
            this.couponTitle = in.readString();
            this.couponCode = in.readString();
            this.isAvailable = in.readInt();
            this.isPermitTransfer = in.readInt();
            this.content = in.readString();
            this.couponDesc = in.readString();
            this.isShare = in.readString();
            this.shareMsg = in.readString();
            this.useScene = in.readString();
            this.isCheck = in.readByte() != 0;
            this.activityUrl = in.readString();
            this.couponId = in.readInt();
            this.showStartTime = in.readString();
            this.expiredTime = in.readString();
            this.canSelect = in.readString();
            this.useScope = in.readInt();
            this.denomination = (BigDecimal) in.readSerializable();
        }

        /**
         * Parcel readers use this to rebuild items and to size arrays of them.
         */
        public static final Parcelable.Creator<CouponItem> CREATOR = new Parcelable.Creator<CouponItem>() {
            public CouponItem createFromParcel(Parcel source) {
                return new CouponItem(source);
            }

            public CouponItem[] newArray(int size) {
                return new CouponItem[size];
            }
        };
    }
}
