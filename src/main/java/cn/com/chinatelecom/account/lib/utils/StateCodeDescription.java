/*
 * Maps a local login result code to a fixed message and falls back to a generic unknown-error
 * text.
 */
package cn.com.chinatelecom.account.lib.utils;

/**
 * 本地结果码的说明（服务端的错误码带着自己的msg）
 */
public class StateCodeDescription {

    /**
     * 说明未知的结果码都为“未知错误”，-7999是没有得到结果时的默认码
     */
    public static String getCodeDescription(int code) {
        // The match is exact on the int; 0 alone means success and the listed negative values are
        // failures.
        switch (code) {
            case 0:
                return "成功";
            case -7001:
                return "网络请求失败，请检查网络后重试";
            case -7002:
                return "用户取消登录";
            case -7003:
                return "返回数据解析失败";
            case -7005:
                return "终端获取数据失败";
            case -71001:
                return "本机号码获取失败，请使用其他方式登录";
            default:
                return "未知错误";
        }
    }
}
