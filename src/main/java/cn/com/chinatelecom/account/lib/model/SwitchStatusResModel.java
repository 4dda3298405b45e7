package cn.com.chinatelecom.account.lib.model;

/**
 * 设备唯一标识开关的状态
 */
public class SwitchStatusResModel extends BaseResModel {

    /** 开关状态：1开启，0关闭 */
    public String status;
}
