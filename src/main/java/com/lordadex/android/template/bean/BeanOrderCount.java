/*
 * Order counts per status, held as ints that read 0 until assigned.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 各个状态对应的订单数量
 */
public class BeanOrderCount extends BaseResponse {

    public static class Data {
        public int DELIVER;

        public int WAITDELIVER;

        public int WAITCOMMENT;

        public int WAITPAY;

        public int AFTERSALES;
    }

    public Data data;
}
