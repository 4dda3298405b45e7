/*
 * Order item summary that can be written to and rebuilt from an Android Parcel: four strings
 * written and read back in one fixed order.
 */
package com.lordadex.android.template.bean.parcelabe;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelOrderItem implements Parcelable {

    public String orderNo;
    public String orderNum;
    public String name;
    public String imageUrl;

    public static final Parcelable.Creator<ParcelOrderItem> CREATOR = new Parcelable.Creator<ParcelOrderItem>() {
        // Reads the strings in the same order writeToParcel writes them; changing one side alone
        // shifts every later field.
        public ParcelOrderItem createFromParcel(Parcel source) {
            ParcelOrderItem item = new ParcelOrderItem();
            item.orderNo = source.readString();
            item.orderNum = source.readString();
            item.name = source.readString();
            item.imageUrl = source.readString();
            return item;
        }

        public ParcelOrderItem[] newArray(int size) {
            return new ParcelOrderItem[size];
        }

    };

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeString(this.orderNum);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
    }
}
