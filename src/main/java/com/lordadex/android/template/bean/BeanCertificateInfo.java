/*
 * Response for viewing identity verification, holding one CertificateInfo. That record implements
 * Parcelable so it can be passed between Android components.
 */
package com.lordadex.android.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：查看实名认证
 */
public class BeanCertificateInfo extends BaseResponse {

    public CertificateInfo data;

    public static class CertificateInfo implements Parcelable {
        public String realName;
        public String idCard;
        public String idCardFrontImg;
        public String idCardBackImg;
        public boolean isComplete;
        /**
         * Private with no accessor, yet still written to and read from the Parcel.
         */
        private int isDeleted;

        /**
         * The only constructor reads fields in the exact order writeToParcel writes them. Adding
         * or reordering a field means changing both methods, or later values shift into the wrong
         * fields.
         */
        protected CertificateInfo(Parcel in) {
            realName = in.readString();
            idCard = in.readString();
            idCardFrontImg = in.readString();
            idCardBackImg = in.readString();
            // The boolean travels as a byte: 1 for true, 0 for false, and any non-zero byte reads
            // back as true.
            isComplete = in.readByte() != 0;
            isDeleted = in.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the record holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(realName);
            dest.writeString(idCard);
            dest.writeString(idCardFrontImg);
            dest.writeString(idCardBackImg);
            dest.writeByte((byte) (isComplete ? 1 : 0));
            dest.writeInt(isDeleted);
        }

        /**
         * Parcelable requires this static field named CREATOR. newArray returns an array of nulls
         * of the requested size.
         */
        public static final Creator<CertificateInfo> CREATOR = new Creator<CertificateInfo>() {
            @Override
            public CertificateInfo createFromParcel(Parcel in) {
                return new CertificateInfo(in);
            }

            @Override
            public CertificateInfo[] newArray(int size) {
                return new CertificateInfo[size];
            }
        };
    }
}
