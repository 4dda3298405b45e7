/*
 * Maps home module names to fixed view-type numbers. getTypeByName compares the exact,
 * case-sensitive constant names and returns 0, which no constant uses, for an unknown or null
 * name.
 */
package com.lordadex.android.template.home.view.adapter;

/**
 * 首页模块类型, 按名称对应到视图类型.
 */
public enum ViewHolderTypeEnum {
    banner_list(1), product_list_rows(2), product_list_slide(3), seckill(4), countdown(5),image_list(6),activity_list_slide(7), product_column(8);

    private int type;

    ViewHolderTypeEnum(int type) {
        this.type = type;
    }

    public static int getTypeByName(String name) {
        ViewHolderTypeEnum[] viewHolderTypeEnums = ViewHolderTypeEnum.values();
        int type = 0;
        for (ViewHolderTypeEnum viewHolderTypeEnum : viewHolderTypeEnums) {
            if (viewHolderTypeEnum.name().equals(name)) {
                type = viewHolderTypeEnum.getType();
                break;
            }
        }
        return type;
    }

    public int getType() {
        return type;
    }
}
