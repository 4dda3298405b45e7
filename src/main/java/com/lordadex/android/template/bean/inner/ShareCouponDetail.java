/*
 * Holds the text, image and link fields used to share a coupon.
 */
package com.lordadex.android.template.bean.inner;

public class ShareCouponDetail {

    public String title;
    public String description;
    public String couponfree;
    public String coupontips;
    public String imgUrl;
    public String shareUrl;
}
