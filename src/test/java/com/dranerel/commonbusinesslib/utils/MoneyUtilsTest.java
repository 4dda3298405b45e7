/*
 * Pins down how amounts become display text. Server strings and BigDecimal values get a ￥ prefix
 * and exactly two decimals, and empty or null input shows zero. Text that is not a number passes
 * through unchanged, and discounts get a leading minus. Helpers test whether an amount is whole,
 * scale it without the sign, and parse it to a float that falls back to 0 on bad input.
 */
package com.dranerel.commonbusinesslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;

/**
 * 页面上价格、金额的显示
 */
public class MoneyUtilsTest {

    @Test
    public void priceTextFromServerShowsYuanAndTwoDecimals() {
        assertEquals("￥12.50", MoneyUtils.format("12.5"));
        assertEquals("￥12.00", MoneyUtils.format("12"));
        assertEquals("￥6.00", MoneyUtils.format("6.00"));
        // 0.125 becomes 0.13, so a tie at the third decimal rounds up rather than to the even
        // digit.
        assertEquals("￥0.13", MoneyUtils.format("0.125"));
    }

    @Test
    public void missingPriceShowsZero() {
        // 运费为空、扫码购的代金券金额都以空串格式化
        assertEquals("￥0.00", MoneyUtils.format(""));
        // format adds no sign itself, so the caller puts the minus in front of the zero amount.
        assertEquals("-￥0.00", "-" + MoneyUtils.format("" + ""));
        assertEquals("￥0.00", MoneyUtils.format((String) null));
        assertEquals("￥0.00", MoneyUtils.format((BigDecimal) null));
    }

    @Test
    public void textThatIsNoNumberIsShownAsItIs() {
        // Text that cannot be parsed comes back as it is, without the ￥ prefix.
        assertEquals("暂无", MoneyUtils.format("暂无"));
    }

    @Test
    public void computedAmountsShowYuanAndTwoDecimals() {
        // 确认订单：应付100，减砍价10、卡抵扣5、红包0
        BigDecimal total = new BigDecimal("100").subtract(BigDecimal.TEN).subtract(new BigDecimal("5")).subtract(BigDecimal.ZERO);
        // 100 - 10 - 5 - 0 = 85, padded out to two decimals.
        assertEquals("￥85.00", MoneyUtils.format(total));
        assertEquals("￥12.50", MoneyUtils.format(new BigDecimal("12.5")));
    }

    @Test
    public void discountsShowMinus() {
        assertEquals("-￥5.00", MoneyUtils.formatDiscount(new BigDecimal("5")));
    }

    @Test
    public void wholeDenominationsAreIntegers() {
        // The scale does not matter: 50.00 and 0.00 count as whole, while 12.50 does not.
        assertTrue(MoneyUtils.isInteger(new BigDecimal("50.00")));
        assertTrue(MoneyUtils.isInteger(new BigDecimal("0.00")));
        assertFalse(MoneyUtils.isInteger(new BigDecimal("12.50")));
    }

    @Test
    public void scaledAmountHasTwoDecimalsAndNoSign() {
        assertEquals("12.50", MoneyUtils.scaleAmount(new BigDecimal("12.5")));
        assertEquals("0.00", MoneyUtils.scaleAmount(BigDecimal.ZERO));
    }

    @Test
    public void amountTextToFloat() {
        assertEquals(3.5f, MoneyUtils.toFloat("3.5"), 0f);
        // Both an empty string and non-numeric text parse to 0 instead of failing.
        assertEquals(0f, MoneyUtils.toFloat(""), 0f);
        assertEquals(0f, MoneyUtils.toFloat("abc"), 0f);
    }
}
