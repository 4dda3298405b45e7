/*
 * Response model for refund types: data lists RefundType entries, each with a type code, display
 * name, description and selection flag.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 退款类型
 */
public class BeanOrderRefundTypes extends BaseResponse {

	public List<RefundType> data;

    public static class RefundType {
        public String type;
        public String typeName;
        public String desc;
        public boolean isSelected; //是否选中标志
    }

}
