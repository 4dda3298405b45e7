/*
 * Holder for a Base64 string, set by the constructor and only read afterwards.
 */
package com.lordadex.android.template.bean;

public class UploadEventBean {


    private String base64Str;

    public String getBase64Str() {
        return base64Str;
    }

    public UploadEventBean(String base64Str) {
        this.base64Str = base64Str;
    }
}
