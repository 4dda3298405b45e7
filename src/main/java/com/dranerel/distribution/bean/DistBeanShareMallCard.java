/*
 * Response wrapper for sharing a mall card, carrying a result string and an integer coin count.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanShareMallCard extends BaseResponse {

    public Data data;

    public static class Data {
        public String result;
        public int coin;
    }
}
