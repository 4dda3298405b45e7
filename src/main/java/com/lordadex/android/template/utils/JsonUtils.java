/*
 * Builds the JSON strings used for ordering with fastjson: a one-item product array for buy-now
 * and the full submit-order object.
 */
package com.lordadex.android.template.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lordadex.android.template.bean.BeanFeePage;
import com.lordadex.android.template.bean.inner.ShowFeePageParam;
import com.lordadex.android.template.bean.param.ParamOrderSubmit;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;

import java.util.List;

/**
 * 下单用的json
 */
public class JsonUtils {

    /**
     * 立即购买的商品，转成确认订单页读取的"cart_extra"：[{"productCode":..,"buyNum":..}]
     */
    public static String toJson(ShowFeePageParam param) {
        // The result is always a one-element array such as
        // [{"productCode":itemCode,"buyNum":buyNum}], with each value typed as in
        // ShowFeePageParam.
        JSONObject product = new JSONObject();
        product.put("productCode", param.itemCode);
        product.put("buyNum", param.buyNum);
        JSONArray products = new JSONArray();
        products.add(product);
        return products.toJSONString();
    }

    /**
     * 提交订单的参数：算费用时的参数（商品即products，buildSubmitParam已放入），加上留言、支付密码、自提门店、实名信息和平台
     */
    public static String buildOrderJson(OrderConfirmActivity.OrderConfirmData orderData, List<BeanFeePage.Product> products) {
        ParamOrderSubmit param = orderData.buildSubmitParam(orderData.orderFrom);
        // The bean is converted to a JSONObject so extra keys can be added. Any key already
        // present in the param is overwritten by the puts below.
        JSONObject json = (JSONObject) JSON.toJSON(param);
        json.put("message", orderData.message);
        json.put("payPassword", orderData.payPassword);
        json.put("pickupShop", orderData.pickupShop);
        json.put("userName", orderData.userName);
        json.put("idCardNo", orderData.idCardNo);
        json.put("platform", orderData.platform);
        // fastjson leaves null values out by default, so a null pickupShop, for example, produces
        // no pickupShop key.
        return json.toJSONString();
    }
}
