package com.lordadex.android.template.bean.inner;

public class PayServerResult {

    public String actPreOrderId;        // 网关预订id

    // CANCELED=交易取消  SUCCESS=交易成功  FAILED=交易失败 RETRY=重试支付
    // 若状态 RETRY ，该字段才会存在，再次支付需要的地址
    public String externalCallBackUrl;
    public String status;

}
