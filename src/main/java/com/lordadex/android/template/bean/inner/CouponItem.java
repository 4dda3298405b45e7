/*
 * Coupon data that can travel between Android components inside a Parcel. A Parcel carries no
 * field names, so the Parcel constructor and writeToParcel must read and write the same fields in
 * the same order. CREATOR is how Android rebuilds single instances and arrays from a Parcel.
 * isCollected is stored as an int flag and exposed through boolean accessors.
 */
package com.lordadex.android.template.bean.inner;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CouponItem implements Parcelable {

    public String id;
    public String startTime;
    public String endTime;
    public String periodTime;

    public String couponTitle;
    public String couponDesc;

    public int periodType;              //优惠券周期性 0不启用 1自然周 2自然月
    public int couponType;              // 1新人优惠券、2会员专享优惠券、3普通优惠券
    public int couponChannel;           // 0为引流、1为拉新、2为内购、3为内购引流、4为拉新内购
    public float maxBuyFee;             // 满多少能用
    public BigDecimal denomination;     // 面值
    public int isCollected;             // 1为已领取，0为未领取

    /**
     * Reads every field back in the order writeToParcel writes them.
     */
    protected CouponItem(Parcel in) {
        id = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        periodTime = in.readString();
        couponTitle = in.readString();
        couponDesc = in.readString();
        periodType = in.readInt();
        couponType = in.readInt();
        couponChannel = in.readInt();
        maxBuyFee = in.readFloat();
        // denomination goes through Java serialization because Parcel has no BigDecimal writer; a
        // null denomination comes back as null.
        denomination = (BigDecimal) in.readSerializable();
        isCollected = in.readInt();
    }

    /**
     * Only the value 1 counts as collected; 0 or any other number returns false.
     */
    public boolean isCollected() {
        return isCollected == 1;
    }

    /**
     * Writes 1 for true and 0 for false, so isCollected() reads back the same boolean.
     */
    public void setIsCollected(boolean isCollected) {
        if (isCollected) {
            this.isCollected = 1;
        } else {
            this.isCollected = 0;
        }
    }

    /**
     * Order here must match the Parcel constructor read for read. A new field has to go at the
     * same position in both, or every later field reads the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(periodTime);
        dest.writeString(couponTitle);
        dest.writeString(couponDesc);
        dest.writeInt(periodType);
        dest.writeInt(couponType);
        dest.writeInt(couponChannel);
        dest.writeFloat(maxBuyFee);
        dest.writeSerializable(denomination);
        dest.writeInt(isCollected);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a static field with exactly this name; Android looks it up to call
     * createFromParcel and newArray.
     */
    public static final Creator<CouponItem> CREATOR = new Creator<CouponItem>() {
        @Override
        public CouponItem createFromParcel(Parcel in) {
            return new CouponItem(in);
        }

        @Override
        public CouponItem[] newArray(int size) {
            return new CouponItem[size];
        }
    };
}
