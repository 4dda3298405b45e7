/*
 * Parcelable clearance record for an order: a status code, text, orderer identity, and two nested
 * lists of histories and records that are Parcelable too. The status string drives the display
 * helpers, with "1" and "2" picking labels and the failed and not-succeeded checks. getContent
 * falls back to the last record when its own text is empty. The protected Parcel constructor and
 * readFromParcel must read fields in the same order writeToParcel writes them, and the nested
 * classes keep the same rule for their own fields.
 */
package com.lordadex.android.template.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lordadex.android.template.utils.ListUtils;

import java.util.List;

public class OrderUserInfo implements Parcelable {

    public String status;
    /**
     * Private so callers read it through getContent and get its fallback.
     */
    private String content;
    public String ordererIdCard;
    public String ordererRealName;
    public List<OrderHistory> historyList;
    public List<OrderRecord> recordList;

    /**
     * Content with its creation time; parcelled as content, then createTime.
     */
    public static class OrderRecord implements Parcelable {
        public String content;
        public String createTime;

        public OrderRecord() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Refills an existing instance in write order; the protected constructor does the same for
         * a new one.
         */
        public void readFromParcel(Parcel source) {
            this.content = source.readString();
            this.createTime = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeString(this.createTime);
        }

        protected OrderRecord(Parcel in) {
            this.content = in.readString();
            this.createTime = in.readString();
        }

        public static final Creator<OrderRecord> CREATOR = new Creator<OrderRecord>() {
            public OrderRecord createFromParcel(Parcel source) {
                return new OrderRecord(source);
            }

            public OrderRecord[] newArray(int size) {
                return new OrderRecord[size];
            }
        };
    }

    /**
     * Past snapshot with the same four scalar fields as the outer class but no lists.
     */
    public static class OrderHistory implements Parcelable {
        public String status;
        public String content;
        public String ordererIdCard;
        public String ordererRealName;

        public OrderHistory() {
        }

        /**
         * True only for status "1"; null or any other code gives false.
         */
        public boolean isClearFailed() {
            return "1".equals(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel source) {
            this.status = source.readString();
            this.content = source.readString();
            this.ordererIdCard = source.readString();
            this.ordererRealName = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status);
            dest.writeString(this.content);
            dest.writeString(this.ordererIdCard);
            dest.writeString(this.ordererRealName);
        }

        protected OrderHistory(Parcel in) {
            this.status = in.readString();
            this.content = in.readString();
            this.ordererIdCard = in.readString();
            this.ordererRealName = in.readString();
        }

        public static final Creator<OrderHistory> CREATOR = new Creator<OrderHistory>() {
            public OrderHistory createFromParcel(Parcel source) {
                return new OrderHistory(source);
            }

            public OrderHistory[] newArray(int size) {
                return new OrderHistory[size];
            }
        };
    }

    /**
     * Example: content empty and recordList holding records A then B returns B's content, the last
     * element. When both are null or empty it returns an empty string, so null comes back only if
     * the chosen record's own content is null.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else if (ListUtils.isNotEmpty(recordList)) {
            return recordList.get(recordList.size() - 1).content;
        }
        return "";
    }

    /**
     * Status "1" gives the payment-success label, "2" the declaration-success label, and any other
     * value, null included, the awaiting-clearance label; each label ends with a colon so text can
     * follow.
     */
    public String getStatusStr() {
        if ("1".equals(status)) {
            return "支付成功：";
        } else if ("2".equals(status)) {
            return "申报成功：";
        } else {
            return "等待清关：";
        }
    }

    /**
     * Same rule as OrderHistory.isClearFailed, applied to the outer status.
     */
    public boolean isClearFailed() {
        return "1".equals(status);
    }

    /**
     * True for every status but "2", so null and "1" both count as not succeeded.
     */
    public boolean isClearWithoutSucceed() {
        return !"2".equals(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in write order; each typed-list call rebuilds its list through the element type's
     * CREATOR.
     */
    public void readFromParcel(Parcel source) {
        this.status = source.readString();
        this.content = source.readString();
        this.ordererIdCard = source.readString();
        this.ordererRealName = source.readString();
        // createTypedArrayList gives null when writeTypedList was handed a null list, so both
        // lists may come back null.
        this.historyList = source.createTypedArrayList(OrderHistory.CREATOR);
        this.recordList = source.createTypedArrayList(OrderRecord.CREATOR);
    }

    public OrderUserInfo() {
    }

    /**
     * The four strings go first, then the two lists, and readFromParcel and the constructor must
     * match that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.content);
        dest.writeString(this.ordererIdCard);
        dest.writeString(this.ordererRealName);
        // writeTypedList calls each element's writeToParcel, so OrderHistory and OrderRecord must
        // keep their own reads and writes in step.
        dest.writeTypedList(this.historyList);
        dest.writeTypedList(this.recordList);
    }

    protected OrderUserInfo(Parcel in) {
        this.status = in.readString();
        this.content = in.readString();
        this.ordererIdCard = in.readString();
        this.ordererRealName = in.readString();
        this.historyList = in.createTypedArrayList(OrderHistory.CREATOR);
        this.recordList = in.createTypedArrayList(OrderRecord.CREATOR);
    }

    /**
     * Android rebuilds instances through this CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<OrderUserInfo> CREATOR = new Creator<OrderUserInfo>() {
        public OrderUserInfo createFromParcel(Parcel source) {
            return new OrderUserInfo(source);
        }

        public OrderUserInfo[] newArray(int size) {
            return new OrderUserInfo[size];
        }
    };
}
