/*
 * Wraps a raw Alipay SDK result map and keeps only its resultStatus, which is null when the map or
 * the key is missing.
 */
package com.welmenix.epay;

import java.util.Map;

/**
 * 支付宝SDK返回的支付结果，resultStatus为9000表示支付成功
 */
final class AliPayResult {

    final String resultStatus;

    AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }
}
