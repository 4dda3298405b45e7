/*
 * Extends BaseResponse with a data object carrying a single result string.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanDeleteEssay extends BaseResponse {

    public Data data;

    public static class Data {
        public String result;
    }
}
