/*
 * Checks the text OrderStatusUtils gives for each order status code and how UserInfoMasker masks
 * names and ID numbers. Only getStatusText needs a Context, which Robolectric's application
 * supplies.
 */
package com.lordadex.android.template.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 订单页的状态名称、实名信息页的打码显示
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void orderStatusNamesAsTheOrderScreensShowThem() {
        assertEquals("待付款", OrderStatusUtils.getStatusText(context, "WAITPAY"));
        assertEquals("待发货", OrderStatusUtils.getStatusText(context, "DEALING"));
        // DEALING and WAITDELIVER share one label, so both codes map to the same text.
        assertEquals("待发货", OrderStatusUtils.getStatusText(context, "WAITDELIVER"));
        assertEquals("已发货", OrderStatusUtils.getStatusText(context, "OUT"));
        assertEquals("已完成", OrderStatusUtils.getStatusText(context, "FINISH"));
        assertEquals("已取消", OrderStatusUtils.getStatusText(context, "CLOSE"));
        // A code with no label gives an empty string, not null and not the code itself.
        assertEquals("", OrderStatusUtils.getStatusText(context, "UNKNOWN"));
        // 订单列表的标签就是查询的状态，没有标签时查全部
        assertEquals("WAITPAY", OrderStatusUtils.getStatusFilter("WAITPAY"));
        assertEquals("ALL", OrderStatusUtils.getStatusFilter(null));
    }

    @Test
    public void realNameAndIdCardAreMasked() {
        assertEquals("*三", UserInfoMasker.maskName("张三"));
        // Traced from the two cases, maskName keeps only the last character and puts one star for
        // each character before it: two characters give one star, four give three.
        assertEquals("***娜", UserInfoMasker.maskName("欧阳娜娜"));
        // The 18-character ID keeps its first four and last four characters and stars the ten
        // between, so 4 + 10 + 4 = 18 and the length is unchanged.
        assertEquals("1101**********1234", UserInfoMasker.maskIdCard("110101199001011234"));
        // Null gives an empty string rather than throwing.
        assertEquals("", UserInfoMasker.maskName(null));
        // 页面上的写法
        assertEquals("姓名：*三", String.format("姓名：%s", UserInfoMasker.maskName("张三")));
    }
}
