/*
 * Parcelable order line item whose six string fields are written to and read from a Parcel in one
 * fixed order.
 */
package com.lordadex.android.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderListPro implements Parcelable{

    public String buyCount;
    public String itemCode;
    public String itemImgUrl;
    public String itemTitle;
    public String salePrice;
    public String warehouseCode;

    /**
     * createFromParcel reads the fields in exactly the order writeToParcel writes them; adding or
     * moving a field on one side only shifts every later value into the wrong field.
     */
    public static final Creator<OrderListPro> CREATOR = new Creator<OrderListPro>() {
        @Override
        public OrderListPro createFromParcel(Parcel source) {
            OrderListPro item = new OrderListPro();
            item.buyCount = source.readString();
            item.itemCode = source.readString();
            item.itemImgUrl = source.readString();
            item.itemTitle = source.readString();
            item.salePrice = source.readString();

            item.warehouseCode = source.readString();
            return item;
        }

        @Override
        public OrderListPro[] newArray(int size) {
            return new OrderListPro[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buyCount);
        dest.writeString(itemCode);
        dest.writeString(itemImgUrl);
        dest.writeString(itemTitle);
        dest.writeString(salePrice);

        dest.writeString(warehouseCode);
    }
}
