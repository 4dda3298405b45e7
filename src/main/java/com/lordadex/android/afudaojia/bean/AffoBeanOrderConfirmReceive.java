/*
 * Builds the confirm-receipt request for one order and reads its response, whose data type
 * declares no fields.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 确认收货
 */

public class AffoBeanOrderConfirmReceive extends BaseResponse {
    public AffoBeanOrderConfirmReceiveInfo data;

    public static class AffoBeanOrderConfirmReceiveInfo {
    }

    /**
     * Sends the order's mainId alone, as {"mainId":"m1"}.
     */
    public static String buildParam(String mainId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mainId", mainId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
