/*
 * Response for adding an address, with a single result string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanAddAddr extends BaseResponse {
    public Data data;

    public static class Data {
        public String result;
    }
}
