/*
 * Maps each payment channel constant to a two-digit code string and back. Both lookups scan
 * values() in declaration order and return null when nothing matches.
 */
package com.lordadex.android.template.order;

public enum MobilePayTypeEnum {
    UNIONSXPAY("02"), //银联支付
    UNIONHWPAY("04"), //银联支付
    UNIONXMPAY("25"), //银联支付
    UNIONOPPOPAY("29"), //银联支付
    UNIONVIVOPAY("33"); //vivo银联pay

    private String code;

    private MobilePayTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    // 根据code获取name
    public static String getNameByCode(String code) {
        for (MobilePayTypeEnum p : values()) {
            // The constant's code is on the left, so a null argument fails to match and the method
            // returns null rather than throwing.
            if (p.getCode().equals(code)) {
                return p.name();
            }
        }
        return null;
    }

    // 根据name获取code
    public static String getCodeByName(String name) {
        for (MobilePayTypeEnum p : values()) {
            if (p.name().equals(name)) {
                return p.getCode();
            }
        }
        return null;
    }
}
