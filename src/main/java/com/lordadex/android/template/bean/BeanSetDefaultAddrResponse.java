/*
 * Response model for setting the default address; data.result tells whether it succeeded, and
 * toString prints it for logs.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 设置默认地址返回解析
 */

public class BeanSetDefaultAddrResponse extends BaseResponse {

    public Data data;


    public class Data {
        public boolean result; //　是否设置成功

    }

    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }
}
