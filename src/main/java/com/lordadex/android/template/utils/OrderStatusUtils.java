/*
 * Turns server order status codes into localized labels for the order page, and turns an
 * order-list tab tag into the status filter used for a query. Both methods are stateless.
 * getStatusText needs a Context only to resolve string resources.
 */
package com.lordadex.android.template.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lordadex.android.R;

/**
 * 订单（包裹）状态：状态码转成订单页显示的名称，订单列表的标签转成查询的状态
 */
public class OrderStatusUtils {

    /**
     * 订单列表的"全部"标签
     */
    public static final String TAG_ALL = "ALL";

    /**
     * 状态名称，如"WAITPAY"得"待付款"；未知的状态得""
     */
    public static String getStatusText(Context context, String status) {
        // A null code would throw in the String switch, so it gets the same empty label as an
        // unknown code.
        if (status == null) {
            return "";
        }
        int resId;
        switch (status) {
            case "WAITPAY":
                resId = R.string.order_status_wait_pay;
                break;
            // DEALING falls through to WAITDELIVER, so both codes resolve to the same
            // order_status_wait_deliver string.
            case "DEALING":
            case "WAITDELIVER":
                resId = R.string.order_status_wait_deliver;
                break;
            case "OUT":
                resId = R.string.order_status_out;
                break;
            case "DELIVER":
                resId = R.string.order_status_deliver;
                break;
            case "SIGN":
                resId = R.string.order_status_sign;
                break;
            // FINISH and SERVERFINISH also share a single string.
            case "FINISH":
            case "SERVERFINISH":
                resId = R.string.order_status_finish;
                break;
            case "CLOSE":
                resId = R.string.order_status_close;
                break;
            case "AFTERSALESUBMIT":
                resId = R.string.order_status_after_sale;
                break;
            case "RETURNING":
                resId = R.string.order_status_returning;
                break;
            case "REFUNDINT":
                resId = R.string.order_status_refunding;
                break;
            case "REFUND":
                resId = R.string.order_status_refund;
                break;
            // Codes not listed here return "" without touching the Context. The match is
            // case-sensitive, so "waitpay" returns "" as well.
            default:
                return "";
        }
        return context.getString(resId);
    }

    /**
     * 订单列表标签对应的查询状态：标签就是状态码（如"WAITPAY"），"ALL"查全部；没有标签时也查全部
     */
    public static String getStatusFilter(String orderTag) {
        // For example, null or "" gives "ALL", while "WAITPAY" or any other non-empty tag is
        // passed through unchanged, without being checked against known codes.
        return TextUtils.isEmpty(orderTag) ? TAG_ALL : orderTag;
    }
}
