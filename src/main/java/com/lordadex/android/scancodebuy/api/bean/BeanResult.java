package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 通用
 * <p>
 * 销售开票（POS支付）
 * <p>
 * 提交订单
 * <p>
 * 新增会员接口
 */
public class BeanResult extends BaseResponse {
}
