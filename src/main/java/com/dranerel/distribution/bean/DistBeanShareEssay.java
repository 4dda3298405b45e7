/*
 * Response wrapper for sharing an essay, carrying a result string and an integer coin count.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanShareEssay extends BaseResponse {

    public Data data;

    public static class Data {
        public String result;
        public int coin;
    }
}
