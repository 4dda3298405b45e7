/*
 * Popup ad description whose adFrequency code is tested by three helpers against the string
 * constants "1", "2" and "3".
 */
package com.lordadex.android.template.bean;

import java.util.List;

public class BeanPopupAdItem {

    /**
     * 只能展示一次
     */
    private static final String JUSTONE = "1";
    /**
     * 展示多次
     */
    private static final String ONCEADAY = "2";
    /**
     * 每次都弹出
     */
    private static final String ALWAYS = "3";

    public boolean isShow;
    public String id;
    public long showTime;

    public String adName;
    /**
     * 1-只能展示一次	2-每次登录都展示  3-每次都弹出
     */
    public String adFrequency;
    /**
     * 3-每次都弹出，该字段为空
     */
    public String startTime;
    public String endTime;
    public int adDurationTime;
    public String adLink;
    public String adPicture;
    public List<String> adPosition;

    /**
     * Calls equals on the constant, so a null adFrequency gives false instead of throwing; any
     * other code makes all three helpers false.
     */
    public boolean isShowOnce() {
        return JUSTONE.equals(adFrequency);
    }

    public boolean isShowEveryday() {
        return ONCEADAY.equals(adFrequency);
    }

    public boolean isShowAways() {
        return ALWAYS.equals(adFrequency);
    }
}
