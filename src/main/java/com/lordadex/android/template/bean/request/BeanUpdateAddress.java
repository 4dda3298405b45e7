/*
 * Request body for updating an address: the add-address fields plus the address id aid, made
 * Parcelable so it can be written to and rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor handle the same twenty fields in one fixed order, and CREATOR calls that
 * constructor.
 */
package com.lordadex.android.template.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranerel.lib.bean.BaseRequest;

//更新地址时使用
public class BeanUpdateAddress extends BaseRequest implements Parcelable {

    public long aid;
    public long provinceId;

    public String receiverProvince;

    public long cityId;
    public String receiverCity;

    public long districtId;
    public String receiverDistrict;

    public String receiverZip;

    public String receiverAddress;
    public String receiver; //	收件人
    public String receiverPhone; //	收件人电话
    public String receiverIdcard;
    public String idcardBackSide;
    public String idcardFrontSide;
    public String isdefault;	//		是否是默认地址
    public double longitude;    //		经度
    public double latitude;     //		纬度
    public String houseNumber;//	门牌
    public String residenceCommunity;//	小区名称
    /**
     * Starts as B2C, but the Parcel constructor replaces it with whatever string was written,
     * which may be null.
     */
    public String addrType = "B2C";     //	地址类型

    /**
     * Needed explicitly because declaring the Parcel constructor removes the implicit no-arg one.
     */
    public BeanUpdateAddress() {
    }

    /**
     * Used by Android to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<BeanUpdateAddress> CREATOR = new Creator<BeanUpdateAddress>() {
        public BeanUpdateAddress createFromParcel(Parcel source) {
            return new BeanUpdateAddress(source);
        }

        public BeanUpdateAddress[] newArray(int size) {
            return new BeanUpdateAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the twenty fields declared in this class are written, nothing inherited from
        // BaseRequest; longs, strings and doubles interleave, so the read side must use the same
        // type at each position.
        dest.writeLong(this.aid);
        dest.writeLong(this.provinceId);
        dest.writeString(this.receiverProvince);
        dest.writeLong(this.cityId);
        dest.writeString(this.receiverCity);
        dest.writeLong(this.districtId);
        dest.writeString(this.receiverDistrict);
        dest.writeString(this.receiverZip);
        dest.writeString(this.receiverAddress);
        dest.writeString(this.receiver);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.receiverIdcard);
        dest.writeString(this.idcardBackSide);
        dest.writeString(this.idcardFrontSide);
        dest.writeString(this.isdefault);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.houseNumber);
        dest.writeString(this.residenceCommunity);
        dest.writeString(this.addrType);
    }

    /**
     * Reads in exactly the write order, for example aid then provinceId then receiverProvince;
     * swapping two reads would misalign every later value.
     */
    public BeanUpdateAddress(Parcel in) {
        this.aid = in.readLong();
        this.provinceId = in.readLong();
        this.receiverProvince = in.readString();
        this.cityId = in.readLong();
        this.receiverCity = in.readString();
        this.districtId = in.readLong();
        this.receiverDistrict = in.readString();
        this.receiverZip = in.readString();
        this.receiverAddress = in.readString();
        this.receiver = in.readString();
        this.receiverPhone = in.readString();
        this.receiverIdcard = in.readString();
        this.idcardBackSide = in.readString();
        this.idcardFrontSide = in.readString();
        this.isdefault = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.houseNumber = in.readString();
        this.residenceCommunity = in.readString();
        this.addrType = in.readString();
    }
}
