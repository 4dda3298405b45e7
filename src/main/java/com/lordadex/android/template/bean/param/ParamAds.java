package com.lordadex.android.template.bean.param;

/*********************************************************
 * 商城广告页面参数
 ********************************************************/
public class ParamAds {
    /**
     * Parameters for a mall ad lookup; terminal defaults to lowercase "android" unless
     * overwritten.
     */
    public String adType;   //	广告类型	adType
    public String adPosition;   //	广告位置	adPosition
    public String terminal="android";   //	终端类型	terminal
}
