/*
 * Response pairing a user's total group-buy count with one page of group-buy items.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class GroupByListData extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * 用户总共参与多少次拼团
         */
        public int totalUser;
        public GroupBuyTempItem list;
    }
}
