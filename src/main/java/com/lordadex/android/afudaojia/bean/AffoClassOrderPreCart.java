/*
 * Parcelable holder of two strings, productCodeInfo and NumberInfo. writeToParcel and
 * createFromParcel handle them in that order, and the order must stay the same on both sides or
 * the two values swap.
 */
package com.lordadex.android.afudaojia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AffoClassOrderPreCart  implements Parcelable {
    public String productCodeInfo;

    public String NumberInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCodeInfo);
        dest.writeString(NumberInfo);
    }

    public static final Creator<AffoClassOrderPreCart> CREATOR = new Creator<AffoClassOrderPreCart>() {
        @Override
        public AffoClassOrderPreCart createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor, then fills the fields in write order.
            AffoClassOrderPreCart item = new AffoClassOrderPreCart();
            item.productCodeInfo = source.readString();
            item.NumberInfo = source.readString();
            return item;
        }

        @Override
        public AffoClassOrderPreCart[] newArray(int size) {
            return new AffoClassOrderPreCart[size];
        }
    };
}
