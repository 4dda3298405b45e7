/*
 * Response model carrying a result string and title for the order preview's deduction.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 订单预览页面红包优惠金额模型
 */

public class BeanPreCardReduceMoney extends BaseResponse {

    public Data data;

    public class Data {
        public String result; // 结果
        public String title; // 标题
    }



}
