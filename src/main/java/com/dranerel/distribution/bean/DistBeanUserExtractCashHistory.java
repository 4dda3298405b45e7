/*
 * Response wrapper for withdrawal history: a start count and a list of ExtractRecord rows, each
 * holding name, amount, time and status as text.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ExtractRecord;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanUserExtractCashHistory extends BaseResponse {

    public Data data;

    public static class Data {
        public int startNum;
        public List<ExtractRecord> list;
    }
}
