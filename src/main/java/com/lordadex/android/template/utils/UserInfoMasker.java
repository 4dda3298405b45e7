/*
 * Masks real-name data for display by keeping a fixed number of leading and trailing characters
 * and replacing every character between them with '*'. Both public methods delegate to mask with
 * different head and tail counts.
 */
package com.lordadex.android.template.utils;

import android.text.TextUtils;

/**
 * 实名信息的显示：姓名只显示最后一个字，身份证号只显示前4位和后4位，其余用*代替
 */
public class UserInfoMasker {

    /**
     * 如"张三"得"*三"，"欧阳娜娜"得"***娜"；空值得""
     */
    public static String maskName(String name) {
        return mask(name, 0, 1);
    }

    /**
     * 如"110101199001011234"得"1101**********1234"；空值得""
     */
    public static String maskIdCard(String idCard) {
        return mask(idCard, 4, 4);
    }

    /**
     * 保留前head个和后tail个字，中间的每个字换成*；总长不超过head+tail时原样返回
     */
    private static String mask(String text, int head, int tail) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Short values come back unmasked. For example, maskIdCard on a 7-character value returns
        // it as is, because 7 <= 4 + 4.
        if (text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        // Writes one star per hidden character, which is length - head - tail stars. An
        // 18-character ID with head 4 and tail 4 gets 10 stars.
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        sb.append(text.substring(text.length() - tail));
        return sb.toString();
    }
}
