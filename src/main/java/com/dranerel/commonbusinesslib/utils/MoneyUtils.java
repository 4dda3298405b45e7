/*
 * Turns amounts given as strings or BigDecimals into display text of "￥" and exactly two decimals,
 * rounding half up, with helpers for discounts, whole-amount checks and float parsing.
 */
package com.dranerel.commonbusinesslib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额显示：页面上的价格、金额都显示为"￥"加两位小数（四舍五入）
 */
public class MoneyUtils {

    private static final String YUAN = "￥";

    /**
     * 例如"12.5"显示为"￥12.50"；null或空串显示为"￥0.00"；不是数字的文字原样返回
     */
    public static String format(String money) {
        // Text made only of spaces, such as "  ", also counts as zero.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(money.trim())) {
            return format(BigDecimal.ZERO);
        }
        try {
            // Trimmed before parsing, so " 12.345 " becomes 12.345 and then "￥12.35"; text that is
            // not a number is returned unchanged and without "￥".
            return format(new BigDecimal(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * 例如12.5显示为"￥12.50"；null显示为"￥0.00"
     */
    public static String format(BigDecimal money) {
        if (money == null) {
            money = BigDecimal.ZERO;
        }
        return YUAN + scaleAmount(money);
    }

    /**
     * 优惠、抵扣的金额，前面加"-"，例如5显示为"-￥5.00"
     */
    public static String formatDiscount(BigDecimal discount) {
        return "-" + format(discount);
    }

    /**
     * 是否为整数金额，例如50.00是，12.50不是
     */
    public static boolean isInteger(BigDecimal money) {
        // 50.00 strips to 5E+1, whose scale is -1, while 12.50 strips to 12.5, whose scale is 1.
        return money.stripTrailingZeros().scale() <= 0;
    }

    /**
     * 保留两位小数的金额文字，不带"￥"，例如12.5得到"12.50"
     */
    public static String scaleAmount(BigDecimal amount) {
        // toPlainString avoids exponent notation in the result.
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 金额文字转为float，空或不是数字时为0
     */
    public static float toFloat(String money) {
        if (TextUtils.isEmpty(money)) {
            return 0f;
        }
        try {
            return Float.parseFloat(money.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
