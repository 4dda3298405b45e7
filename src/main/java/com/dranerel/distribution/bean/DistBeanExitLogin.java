/*
 * Extends BaseResponse with a data object holding one sid string.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanExitLogin extends BaseResponse{

    public Data data;

    public static class Data {
        public String sid;
    }
}
