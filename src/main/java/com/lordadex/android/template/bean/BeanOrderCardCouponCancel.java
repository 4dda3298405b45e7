package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 取消卡券和订单的返回数据
 */
public class BeanOrderCardCouponCancel extends BaseResponse {
}
