/*
 * Parcelable holder for what a web fragment reads: url, title, ptag, and flags for sharing, dist
 * and showing the title bar, each false by default. writeToParcel and the Parcel constructor must
 * keep the same order, three strings then three bytes; reordering one side scrambles the values.
 */
package com.dranerel.commonbusinesslib.base.fragment;

import android.os.Parcel;
import android.os.Parcelable;

public class WebBean implements Parcelable {

	private String url;

	private String title;

	private String ptag;

	private boolean shareable = false;

	private boolean dist = false;

	private boolean showTitleBar = false;

	public WebBean() {

	}

	public String getPtag() {
		return ptag;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public boolean getDist() {
		return dist;
	}

	public boolean isShareable() {
		return shareable;
	}

	public boolean isShowTitleBar() {
		return showTitleBar;
	}

	public void setDist(boolean dist) {
		this.dist = dist;
	}

	public void setPtag(String ptag) {
		this.ptag = ptag;
	}

	public void setShareable(boolean shareable) {
		this.shareable = shareable;
	}

	public void setShowTitleBar(boolean showTitleBar) {
		this.showTitleBar = showTitleBar;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.title);
		dest.writeString(this.ptag);
		// Each boolean is written as one byte, 1 for true; reading treats any nonzero byte as
		// true.
		dest.writeByte((byte) (shareable ? 1 : 0));
		dest.writeByte((byte) (dist ? 1 : 0));
		dest.writeByte((byte) (this.showTitleBar ? 1 : 0));
	}

	protected WebBean(Parcel in) {
		this.url = in.readString();
		this.title = in.readString();
		this.ptag = in.readString();
		this.shareable = in.readByte() != 0;
		this.dist = in.readByte() != 0;
		this.showTitleBar = in.readByte() != 0;
	}

	/**
	 * Android uses this to rebuild a WebBean from a Parcel, for example for getParcelable on the
	 * fragment arguments.
	 */
	public static final Creator<WebBean> CREATOR = new Creator<WebBean>() {
		@Override
		public WebBean createFromParcel(Parcel source) {
			return new WebBean(source);
		}

		@Override
		public WebBean[] newArray(int size) {
			return new WebBean[size];
		}
	};
}
