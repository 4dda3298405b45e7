/*
 * Payment response whose data holds phone, session, device, time and signature fields; getJsonData
 * packs three of them into one JSON string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;

import org.json.JSONObject;

/**
 * 友盟支付
 */
public class UMPayBean extends BaseResponse {

    public UMData data;

    public static class UMData {
        /**
         * 登录手机号
         */
        public String PHONE;
        public String SESSIONID;
        public String DEVID;
        /**
         * 订单时间伟保证三个返回的时间一致性参数
         */
        public String TIME;
        /**
         * 加密摘要值
         */
        public String SIGNDATA;

        /**
         * Puts phone, time and signature under mobileNo, orderTimestamp and orderSignData, leaving
         * out SESSIONID and DEVID; a null field drops its key, since JSONObject.put with null
         * removes it. On an exception it logs and returns an empty string.
         */
        public String getJsonData() {
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobileNo", PHONE);
                jsonObject.put("orderTimestamp", TIME);
                jsonObject.put("orderSignData", SIGNDATA);
                result = jsonObject.toString();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            return result;
        }
    }
}
