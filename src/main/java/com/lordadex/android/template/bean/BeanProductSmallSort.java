/*
 * Second-level product category as sent by the server, with every field kept as a String and a
 * toString that lists all fields for logs.
 */
package com.lordadex.android.template.bean;

/**
 * 商品二级分类， SmallSort
 */
public class BeanProductSmallSort {

	public String cid; // 分类ID
	public String categoryName; // 分类名称
	public String categoryLogo; // 分类图标
	public String parentId; // 该分类的上级分类
	/**
	 * Held as a String, so parse it before ordering: as text, "10" sorts before "9".
	 */
	public String sequence; // 分类排序
	public String delStatus; // 删除状态
	public String hidden; // 状态 1：隐藏 0：显示
	public String createTime; // 创建时间
	public String updateTime; // 更新时间

	@Override
	public String toString() {
		// Uses the label BeanProductBitSortList, the same as the first-level category, so logs do
		// not tell the two apart.
		return "BeanProductBitSortList{" +
				"cid='" + cid + '\'' +
				", categoryName='" + categoryName + '\'' +
				", categoryLogo='" + categoryLogo + '\'' +
				", parentId='" + parentId + '\'' +
				", sequence='" + sequence + '\'' +
				", delStatus='" + delStatus + '\'' +
				", hidden='" + hidden + '\'' +
				", createTime='" + createTime + '\'' +
				", updateTime='" + updateTime + '\'' +
				'}';
	}
}
