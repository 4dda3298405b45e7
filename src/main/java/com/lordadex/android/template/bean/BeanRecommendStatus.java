/*
 * Holds the user's recommendation switch; the constructor builds a filled instance from a status
 * code without a server response.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * user recommend switch status
 *
 */
public class BeanRecommendStatus extends BaseResponse {

    public StatusInfo data;

    public BeanRecommendStatus(int status) {
        data = new StatusInfo();
        data.status = status;
    }

    public static class StatusInfo {
        public int status;
        /**
         * Status 0 means open; any other value, e.g. 1, means closed.
         */
        public boolean isOpen() {
            return 0 == status;
        }
    }
}
