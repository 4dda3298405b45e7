/*
 * Response model for a page of point records: DataBean holds the start offset and the list of
 * ListBean entries. Each ListBean is Parcelable, so it can be flattened into an Android Parcel and
 * rebuilt elsewhere. writeToParcel and the Parcel constructor both move all seventeen String
 * fields, and the two must keep the same field order.
 */
package com.lordadex.android.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanPointRecord extends BaseResponse {


    public DataBean data;

    public static class DataBean {


        public int startNum;

        public List<ListBean> list;

       }

    public static class ListBean implements android.os.Parcelable {

        public String score; //当前类型的积分
        public String bdid; //钉钉medium id
        public String orderid; //订单号
        public String createTime; //消费时间
        public String type; //类型（都是100）
        public String hyId; //会员id
        public String status; //状态 0-未完成 1-已完成
        public String remark; //备注
        public String id; //消费记录id
        public String uin; //卡号
        public String shopId; //门店id
        public String shopName; //门店名称
        public String cardNo; //卡号
        public String shdm; //来源
        public String  sktNo;
        /**
         * Held as the strings yes/no, not as a boolean.
         */
        public String isExchangePoint; //是否可以兑换积分 yes/no

        public String canJumpOrder; //是否跳转订单页 1-是 2-否

        /**
         * Public no-argument constructor, separate from the Parcel one, so an entry can be created
         * empty and filled field by field.
         */
        public ListBean() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Fields are written in a fixed order that differs from the declaration order (hyId
            // comes before type, for example); the Parcel constructor reads them back in exactly
            // this order, so any field added or moved must change both places together.
            parcel.writeString(this.score);
            parcel.writeString(this.bdid);
            parcel.writeString(this.orderid);
            parcel.writeString(this.createTime);
            parcel.writeString(this.hyId);
            parcel.writeString(this.remark);
            parcel.writeString(this.id);
            parcel.writeString(this.uin);
            parcel.writeString(this.type);
            parcel.writeString(this.cardNo);
            parcel.writeString(this.status);
            parcel.writeString(this.shopName);
            parcel.writeString(this.sktNo);
            parcel.writeString(this.shopId);
            parcel.writeString(this.shdm);
            parcel.writeString(this.isExchangePoint);
            parcel.writeString(this.canJumpOrder);

        }

        protected ListBean(Parcel parcel) {
            // Parcel strings are positional: reads must follow writeToParcel's order, or every
            // later value lands in the wrong field.
            this.score = parcel.readString();
            this.bdid = parcel.readString();
            this.orderid = parcel.readString();
            this.createTime = parcel.readString();
            this.hyId = parcel.readString();
            this.remark = parcel.readString();
            this.id = parcel.readString();
            this.uin = parcel.readString();
            this.type = parcel.readString();
            this.cardNo = parcel.readString();
            this.status = parcel.readString();
            this.shopName = parcel.readString();
            this.sktNo = parcel.readString();
            this.shopId = parcel.readString();
            this.shdm = parcel.readString();
            this.isExchangePoint = parcel.readString();
            this.canJumpOrder = parcel.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild a ListBean from a Parcel and to
         * allocate typed arrays, so it must stay public static final under this name.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {

                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
