/*
 * Holds the result of a phone address update as a single result string inside Data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 更新手机地址时获取的数据(拿不到数据，或结果)
 */
public class BeanUpdateAddr extends BaseResponse {

    public Data data;

    public static class Data {
        public String result;
    }
}
