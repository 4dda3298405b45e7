/*
 * Wraps a ProductItem with its own id, productCode, activity, creation time and promotion id.
 */
package com.lordadex.android.template.bean.inner;

public class ProductResponse {

	public ProductItem product;
	public String id;
	public String productCode;
	public ProductActivityInfo activity;

	public String createTime;
	public String promotionId;
}
