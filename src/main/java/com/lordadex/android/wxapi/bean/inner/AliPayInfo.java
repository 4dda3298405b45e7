/*
 * Holds a result message, a code and string content in public fields.
 */
package com.lordadex.android.wxapi.bean.inner;

public class AliPayInfo{
    public String result_msg;
    public String result_code;
    public String content;
}
