/*
 * Holds one receiving address and lets Android components pass it along as a Parcelable.
 * writeToParcel writes its ten fields in a fixed order, and CREATOR reads them back in that same
 * order into a new instance. formatAddress builds a single display line, putting the city in front
 * when the text does not already contain it.
 */
package com.lordadex.android.afudaojia.bean.inner;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressInfo implements Parcelable {
    public String receiver;
    public String receiverPhone;
    public String receiverCity;
    public String residenceCommunity; // 小区
    public String houseNumber; // 门牌号
    public String isdefault;
    public double latitude;
    public double longitude;
    public long aid = 0;

    public boolean inner = false;

    /**
     * Joins community and house number with one space, then puts the city in front, with no
     * separator, only if the joined text lacks it. With city "Shanghai", community "Park" and
     * house "12" the result is "ShanghaiPark 12". With community "Shanghai Park" the city is
     * already present, so the result stays "Shanghai Park 12".
     */
    public String formatAddress() {
        String addr = residenceCommunity + " " + houseNumber;
        if (!addr.contains(receiverCity)) {
            addr = receiverCity + addr;
        }
        return addr;
    }

    @Override
    public String toString() {
        return "AddressInfo{" +
                "receiver='" + receiver + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                ", receiverCity='" + receiverCity + '\'' +
                ", residenceCommunity='" + residenceCommunity + '\'' +
                ", houseNumber='" + houseNumber + '\'' +
                ", isdefault='" + isdefault + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", aid=" + aid +
                ", inner=" + inner +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.receiver);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.receiverCity);
        dest.writeString(this.residenceCommunity);
        dest.writeString(this.houseNumber);
        dest.writeString(this.isdefault);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.aid);
        dest.writeInt(this.inner ? 1 : 0);
    }

    public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            AddressInfo info = new AddressInfo();
            info.receiver = source.readString();
            info.receiverPhone = source.readString();
            info.receiverCity = source.readString();
            info.residenceCommunity = source.readString();
            info.houseNumber = source.readString();
            info.isdefault = source.readString();
            info.latitude = source.readDouble();
            info.longitude = source.readDouble();
            info.aid = source.readLong();
            // The boolean travels as an int, 1 for true and 0 for false, and any non-zero value
            // reads back as true.
            info.inner = source.readInt() == 0 ? false : true;
            return info;
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
