/*
 * Pairs one attribute's id and name with its chosen value's id and name.
 */
package com.lordadex.android.template.bean.inner;

public class ProductDetailAttr {
	public int attrId;
	public int attrValueId;
	public String attrName;
	public String attrValueName;
}
