/*
 * Lists the devices registered to an account, each with its id, name and last login time,
 * alongside the inherited result code.
 */
package cn.com.chinatelecom.account.lib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帐号登记的设备唯一标识
 */
public class UserDeviceInfoResModel extends BaseResModel {

    /**
     * Starts as an empty list rather than null, so callers can iterate without a check.
     */
    public ArrayList<DeviceInfo> deviceList = new ArrayList<>();

    public static class DeviceInfo implements Serializable {
        public String deviceId;
        public String deviceName;
        public String lastLoginTime;
    }
}
