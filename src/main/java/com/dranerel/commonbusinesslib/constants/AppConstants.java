package com.dranerel.commonbusinesslib.constants;

import android.content.Context;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;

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

    /**
     * 当前服务器环境的地址，以"/"结尾
     */
    public static String getHost() {
        Context context = BaseApplication.getAppContext();
        switch (AppInfoUtil.getHostStatus()) {
            case DEBUG:
                return context.getString(R.string.host_debug);
            case PRE:
                return context.getString(R.string.host_pre);
            case DEFAULT:
                return context.getString(R.string.host_default);
            default:
                return context.getString(R.string.host_release);
        }
    }
}
