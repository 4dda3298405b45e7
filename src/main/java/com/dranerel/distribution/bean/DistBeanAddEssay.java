/*
 * BaseResponse plus data with the article eid, an isQuote flag string and an int coin count.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanAddEssay extends BaseResponse {
    public Data data;

    public static class Data{
        public String eid;
        //借用  0:否;1:是
        public String isQuote;
        //推手币
        public int coinNum;
    }
}
