/*
 * Response whose data is a non-static inner Time holding one time string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanOnlineService extends BaseResponse {
    public Time data;

    public class Time {
        public String time;
    }
}
