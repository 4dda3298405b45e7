/*
 * Holds the user's prepaid cards. Data carries the total balance as a string, a startNum and a
 * list of PrepayCardItem entries. Each PrepayCardItem implements Parcelable by writing and reading
 * its five string fields in one fixed order.
 */
package com.lordadex.android.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 预付卡信息
 */
public class BeanUserPrepayCardInfo extends BaseResponse {

    public Data data;

    public static class Data {

        /**
         * 预付卡可用总金额
         */
        public String sumBalance;

        /**
         * An int, while sumBalance is a String; a list with no entries still leaves startNum at
         * its set value or 0.
         */
        public int startNum;
        /**
         * 加载的列表数据
         */
        public List<PrepayCardItem> list;
    }

    /**
     * Balance, dates, code, id and status are all strings, so any sum or comparison of balances
     * needs a parse.
     */
    public static class PrepayCardItem implements Parcelable {
        /**
         * 余额，即"可用金额"
         */
        public String balance;
        /**
         * 绑定时间
         */
        public String bindTime;
        /**
         * 预付卡编号
         */
        public String cardCode;

        public String cardId;
        /**
         * 预付卡状态
         */
        public String status;

        public PrepayCardItem() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is balance, bindTime, cardCode, cardId, status, and the reading
            // constructor must follow it field for field.
            dest.writeString(this.balance);
            dest.writeString(this.bindTime);
            dest.writeString(this.cardCode);
            dest.writeString(this.cardId);
            dest.writeString(this.status);
        }

        /**
         * Reads the five strings back in the order writeToParcel wrote them; a field added to one
         * method must go in the same place in the other.
         */
        protected PrepayCardItem(Parcel in) {
            this.balance = in.readString();
            this.bindTime = in.readString();
            this.cardCode = in.readString();
            this.cardId = in.readString();
            this.status = in.readString();
        }

        /**
         * Parcel readers use this to rebuild cards and to size arrays of them.
         */
        public static final Creator<PrepayCardItem> CREATOR = new Creator<PrepayCardItem>() {
            public PrepayCardItem createFromParcel(Parcel source) {
                return new PrepayCardItem(source);
            }

            public PrepayCardItem[] newArray(int size) {
                return new PrepayCardItem[size];
            }
        };
    }
}
