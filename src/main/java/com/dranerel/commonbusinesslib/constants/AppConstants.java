package com.dranerel.commonbusinesslib.constants;

/**
 * app的常量
 */
public class AppConstants {

    /**
     * true为正式环境（RELEASE），false为测试环境（DEBUG）
     */
    public static final boolean HOST_STATUS = true;

    /**
     * 渠道
     */
    public static final String CHANNEL = "official";
}
