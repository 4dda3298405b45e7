/*
 * Small-category entry under a parent category, with name, image, ids and sort key held as
 * strings.
 */
package com.lordadex.android.template.bean.inner;

public class CategorySecondItem {

    public String categName;        // 名字
    public String logourl;             // 图片
    public String parentCategId;    // 父ID，应该是一级分类的ID
    public String scid;             // 小分类ID
    public String sequence;         // 排序

    public String toString() {
        // Output is labelled Item and shows categName as categoryName; all five fields appear.
        return "Item{" +
                "categoryName=" + this.categName +
                "logourl=" + this.logourl +
                "parentCategId=" + this.parentCategId +
                "scid=" + this.scid +
                "sequence=" + this.sequence +
                "}";
    }
}
