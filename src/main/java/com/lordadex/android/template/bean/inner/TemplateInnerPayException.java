/*
 * A plain data holder, not a Throwable, carrying one boolean payment result.
 */
package com.lordadex.android.template.bean.inner;

public class TemplateInnerPayException {
    /**
     * 调用支付SDK返回的支付结果
     */
    public boolean isSuccess;
}
