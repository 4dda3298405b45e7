/*
 * Launch ad data with helper methods that read its frequency code.
 */
package com.lordadex.android.template.bean.inner;

public class OpenAd {

    public String id;
    public String adName;
    public String adPicture;
    public String adLink;
    public String endTime;
    public String adFrequency;  // 1 一次  2 每天  3 一直
    public String showCloseButton;  // 是否显示跳过按钮 1 是 0 否
    public int adDurationTime;  // 秒数
    public boolean isShow;

    /**
     * Each frequency check compares a fixed string first, so a null or unknown adFrequency makes
     * all three helpers return false.
     */
    public boolean isShowOnce() {
        return "1".equals(adFrequency);
    }

    public boolean isShowEveryday() {
        return "2".equals(adFrequency);
    }

    public boolean isShowAways() {
        return "3".equals(adFrequency);
    }


}
