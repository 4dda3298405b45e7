/*
 * Same shape as BeanDeleteEssay: BaseResponse plus a data object with one result string.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanDeleteSharedEssay extends BaseResponse {

    public Data data;

    public static class Data {
        public String result;
    }
}
