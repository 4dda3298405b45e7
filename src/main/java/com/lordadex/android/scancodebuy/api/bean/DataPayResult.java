/*
 * Payment result data that holds only a numeric status.
 */
package com.lordadex.android.scancodebuy.api.bean;

/**
 * 支付结果的数据
 */
public class DataPayResult {
    public Number status; // 1成功，-1失败
}
