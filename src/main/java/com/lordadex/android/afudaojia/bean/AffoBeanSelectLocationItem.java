/*
 * Parcelable holder for one place: address, name, latitude, longitude and city. writeToParcel and
 * CREATOR.createFromParcel handle the five fields in the same order, so a changed or added field
 * must move in both places or the values read back shift into the wrong fields. formatAddress
 * builds a display string from city and address.
 */
package com.lordadex.android.afudaojia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AffoBeanSelectLocationItem implements Parcelable {
    public String address;
    public String name;
    public double latitude;
    public double longitude;
    public String city;

    /**
     * CREATOR uses this empty constructor and then fills the fields one by one.
     */
    public AffoBeanSelectLocationItem(){

    }
    public AffoBeanSelectLocationItem(String address, String name, double latitude, double longitude, String city) {
        this.address = address;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
    }

    public static final Creator<AffoBeanSelectLocationItem> CREATOR = new Creator<AffoBeanSelectLocationItem>() {
        @Override
        public AffoBeanSelectLocationItem createFromParcel(Parcel source) {
            AffoBeanSelectLocationItem item = new AffoBeanSelectLocationItem();
            item.address = source.readString();
            item.name = source.readString();
            item.latitude = source.readDouble();
            item.longitude = source.readDouble();
            item.city = source.readString();
            return item;
        }

        @Override
        public AffoBeanSelectLocationItem[] newArray(int size) {
            return new AffoBeanSelectLocationItem[size];
        }
    };

    @Override
    public String toString() {
        return "AffoBeanSelectLocationItem{" +
                "city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    /**
     * Returns city alone when address is null, and address unchanged when it already contains
     * city; otherwise it puts city in front. For example, city Beijing with address Chaoyang Road
     * gives BeijingChaoyang Road, while address Beijing Chaoyang Road is returned as is. city must
     * be non-null whenever address is, because String.contains throws on a null argument.
     */
    public String formatAddress() {
        if (address == null) {
            return city;
        } else {
            if (address.contains(city)) {
                return address;
            } else {
                return city + address;
            }
        }
    }
}
