package cn.com.chinatelecom.account.lib.model;

/**
 * 登录上报的附加信息
 */
public class UploadMessage {

    /** 是否切换了帐号 */
    public String isSwitch;
    /** 耗时 */
    public String time;
    /** 取号的结果码 */
    public String codeResult;
    /** 取号结果的说明 */
    public String codeMsg;
    /** 取号得到的code */
    public String code;
}
