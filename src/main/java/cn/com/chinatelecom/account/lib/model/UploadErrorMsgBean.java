/*
 * Gathers one error report. The caller supplies the function name, error text and network type.
 * The constructor reads SIM, device, user-agent, operator, OS and build details at construction
 * time.
 */
package cn.com.chinatelecom.account.lib.model;

import android.content.Context;
import android.os.Build;

import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;

public class UploadErrorMsgBean {
    /**
     * fun
     */
    public String fun;

    /**
     * deviceId
     */
    public String deviceId;

    /**
     * imsi
     */
    public String imsi;

    /**
     * 错误信息
     */
    public String errorInfo;

    /**
     * sdk 版本
     */
    public String sdkVersion;

    /**
     * 网络类型
     */
    public String networkType;

    /**
     * User-Agent信息
     */
    public String userAgent;

    /**
     * 运营商类型
     */
    public String operatorType;

    /**
     * OS 版本
     */
    public String osInfo;

    /**
     * IMEI
     */
    public String imei;

    /**
     * 手机品牌
     */
    public String mobileBrand;

    /**
     * 终端信息
     */
    public String terminalInfo;

    /**
     * 手机Model
     */
    public String mobileModel;

    /**
     * 时间戳
     */
    public String timeStamp;

    /**
     * 业务类型
     */
    public String bussinessType;

    /**
     * Leaves every field null, to be filled in by hand.
     */
    public UploadErrorMsgBean() {
    }

    public UploadErrorMsgBean(Context context, String fun, String errorInfo, String networkType) {
        this.fun = fun;
        this.errorInfo = errorInfo;
        // The SDK version is a fixed string written here rather than read from the build.
        this.sdkVersion = "v3.1.9";
        // The SIM, device and operator values all come from DeviceInfoUtil, using the given
        // context.
        this.imsi = DeviceInfoUtil.getIMSI(context);
        this.deviceId = DeviceInfoUtil.getDeviceId(context);
        this.networkType = networkType;
        this.userAgent = DeviceInfoUtil.getUserAgentInstance(context);
        this.operatorType = DeviceInfoUtil.getOperatorType(context);
        // Prefixes the platform release string, e.g. "Android:" followed by the release number.
        this.osInfo = "Android:" + Build.VERSION.RELEASE;
        this.imei = DeviceInfoUtil.getIMEI(context);//IMEI
        this.mobileBrand = Build.BRAND;//手机品牌
        this.mobileModel = Build.MODEL;//手机型号
        // terminalInfo just repeats the model name. Below it, the timestamp is epoch milliseconds
        // in decimal.
        this.terminalInfo = mobileModel;
        // 终端信息
        this.timeStamp = Long.toString(System.currentTimeMillis()); //时间戳
        // The business type is always "1" when this constructor is used.
        this.bussinessType = "1";
    }
}
