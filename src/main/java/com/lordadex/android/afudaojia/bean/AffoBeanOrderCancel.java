/*
 * Builds the cancel request for one order and reads its response, whose data type declares no
 * fields.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

/**
 * Desc: 订单取消
 */
public class AffoBeanOrderCancel extends BaseResponse {
    public AffoBeanOrderCancelInfo data;

    public static class AffoBeanOrderCancelInfo {

    }

    /**
     * The body is only the order's mainId, for example {"mainId":"m1"}; a null id still goes
     * through put.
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
