/*
 * Response for binding a VIP card, exposing two yes/no flags through helper methods.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanBindVipCard extends BaseResponse{
    public DataBean data;

    /**
     * True only for the exact string "Y". Null data, a null field, lowercase "y" or any other
     * value gives false.
     */
    public boolean isInfoFull(){
        if(data == null) return false;
        return "Y".equals(data.isInfoFull) ? true : false;
    }

    /**
     * Same rule as isInfoFull, applied to isVip.
     */
    public boolean isVip(){
        if(data == null) return false;
        return "Y".equals(data.isVip) ? true : false;
    }

    public static class DataBean {
        public String isInfoFull;//是否完成注册
        public String isVip;//是否是VIP
    }
}
