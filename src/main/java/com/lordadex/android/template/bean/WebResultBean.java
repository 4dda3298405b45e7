/*
 * Pairs a callback function name with result strings; the varargs take zero or more, giving an
 * empty array when none are passed.
 */
package com.lordadex.android.template.bean;

public class WebResultBean {
    public String cbFunname;
    public String[] results;

    public WebResultBean(String cbFunname, String... results) {
        this.cbFunname = cbFunname;
        this.results = results;
    }
}
