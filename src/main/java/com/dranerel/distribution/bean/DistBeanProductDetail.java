/*
 * Product detail response. Its ProductDetail payload implements Parcelable, so it can be written
 * to a Parcel, for example as an Intent extra, and rebuilt from it.
 */
package com.dranerel.distribution.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanProductDetail extends BaseResponse {
	public ProductDetail data;

	/**
	 * Field order in writeToParcel and in the Parcel constructor must match one for one. Each
	 * value must be read with the type it was written with, or every later field shifts.
	 */
	public static class ProductDetail implements Parcelable {
		public String country;
		public String deliveryTime;
		public List<String> imageList;
		public String itemCode;
		public String itemTitle;
		public String itemType;
		public float marketPrice;
		public float maxBuyCount;
		public String mainIcon;
		public int orderCount;
		public String productCode;
		public float rate;
		public float rebateMoney;
		public String recommend;
		public float salePrice;
		public String sellingPoint;
		public int sequence;
		public long shareTimes;
		public String upc;
		public String warehouseCode;
		public String warehouseName;
		public String warehousing;
		public int inventory;
		public String taxdesc;


		@Override
		public int describeContents() {
			// No file descriptors are written, so the content flags are 0.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.country);
			dest.writeString(this.deliveryTime);
			// writeStringList accepts a null list, and createStringArrayList reads it back as
			// null; a non-null list comes back as an ArrayList.
			dest.writeStringList(this.imageList);
			dest.writeString(this.itemCode);
			dest.writeString(this.itemTitle);
			dest.writeString(this.itemType);
			dest.writeFloat(this.marketPrice);
			// maxBuyCount is a float, so it must stay writeFloat here and readFloat below.
			dest.writeFloat(this.maxBuyCount);
			dest.writeString(this.mainIcon);
			dest.writeInt(this.orderCount);
			dest.writeString(this.productCode);
			dest.writeFloat(this.rate);
			dest.writeFloat(this.rebateMoney);
			dest.writeString(this.recommend);
			dest.writeFloat(this.salePrice);
			dest.writeString(this.sellingPoint);
			dest.writeInt(this.sequence);
			// shareTimes is the only long, paired with readLong in the constructor.
			dest.writeLong(this.shareTimes);
			dest.writeString(this.upc);
			dest.writeString(this.warehouseCode);
			dest.writeString(this.warehouseName);
			dest.writeString(this.warehousing);
			dest.writeString(this.taxdesc);
		}

		/**
		 * Leaves every field at its default: null, 0 or 0f.
		 */
		public ProductDetail() {
		}

		/**
		 * Adding a field means adding it at the same position here and in writeToParcel.
		 */
		protected ProductDetail(Parcel in) {
			this.country = in.readString();
			this.deliveryTime = in.readString();
			this.imageList = in.createStringArrayList();
			this.itemCode = in.readString();
			this.itemTitle = in.readString();
			this.itemType = in.readString();
			this.marketPrice = in.readFloat();
			this.maxBuyCount = in.readFloat();
			this.mainIcon = in.readString();
			this.orderCount = in.readInt();
			this.productCode = in.readString();
			this.rate = in.readFloat();
			this.rebateMoney = in.readFloat();
			this.recommend = in.readString();
			this.salePrice = in.readFloat();
			this.sellingPoint = in.readString();
			this.sequence = in.readInt();
			this.shareTimes = in.readLong();
			this.upc = in.readString();
			this.warehouseCode = in.readString();
			this.warehouseName = in.readString();
			this.warehousing = in.readString();
			this.taxdesc = in.readString();
		}

		/**
		 * The Parcelable framework looks up CREATOR to rebuild instances, and newArray lets it
		 * allocate typed arrays.
		 */
		public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
			@Override
			public ProductDetail createFromParcel(Parcel source) {
				return new ProductDetail(source);
			}

			@Override
			public ProductDetail[] newArray(int size) {
				return new ProductDetail[size];
			}
		};
	}
}
