/*
 * Holds the custom data of a push message (order number, URL, a numeric type, coupon ID and item
 * code) and carries it between components as a Parcelable. The push receiver fills it by parsing a
 * JSON string and puts it into an Intent extra. The receiving side then rebuilds it through
 * CREATOR. Only the five fields declared here are written to the parcel; nothing inherited is.
 */
package com.lordadex.android.Jpush.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 消息返回数据
 */

public class JPushBean extends BaseResponse implements Parcelable {

    /**
     * These name values that type may carry, but nothing in this class compares type against them.
     */
    public static final int TYPE_VALUE_1 = 1;
    public static final int TYPE_VALUE_2 = 2;
    public static final int TYPE_VALUE_3 = 3;
    public static final int TYPE_VALUE_4 = 4;
    public static final int TYPE_VALUE_5 = 5;
    public static final int TYPE_VALUE_6 = 6;
    public static final int TYPE_VALUE_7 = 7;
    public static final int TYPE_VALUE_8 = 8;
    public static final int TYPE_VALUE_9 = 9;
    public static final int TYPE_VALUE_10 = 10;
    public static final int TYPE_VALUE_11 = 11;
    public static final int TYPE_VALUE_12 = 12;
    public static final int TYPE_VALUE_13 = 13;
    public static final int TYPE_VALUE_14 = 14;
    public static final int TYPE_VALUE_15 = 15;
    public static final int TYPE_VALUE_60 = 60;
    public static final int TYPE_VALUE_101 = 101;
    public static final int TYPE_VALUE_102 = 102;
    public static final int TYPE_VALUE_103 = 103;
    public static final int TYPE_VALUE_500 = 500;

    /** 订单no**/
    public String orderNo;
    /** url**/
    public String url;
    /**
     * Stays 0 when the parsed JSON has no type, and 0 matches none of the TYPE_VALUE constants.
     */
    public int type;
    /** 优惠券ID**/
    public String gouponId;
    /** 商品ID**/
    public String itemCode;

    @Override
    public String toString() {
        // itemCode is printed under the label productCode.
        return "JPushBean{" +
                "orderNo='" + orderNo + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                ", gouponId='" + gouponId + '\'' +
                ", productCode='" + itemCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (string, string, int, string, string) must match the reads in
        // JPushBean(Parcel); changing either side alone shifts every later value.
        dest.writeString(this.orderNo);
        dest.writeString(this.url);
        dest.writeInt(this.type);
        dest.writeString(this.gouponId);
        dest.writeString(this.itemCode);
    }

    public JPushBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public JPushBean(Parcel in) {
        this.orderNo = in.readString();
        this.url = in.readString();
        this.type = in.readInt();
        this.gouponId = in.readString();
        this.itemCode = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild the bean from a parcel; newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<JPushBean> CREATOR = new Parcelable.Creator<JPushBean>() {
        @Override
        public JPushBean createFromParcel(Parcel source) {
            return new JPushBean(source);
        }

        @Override
        public JPushBean[] newArray(int size) {
            return new JPushBean[size];
        }
    };
}
