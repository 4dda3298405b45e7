/*
 * Response wrapper for the user center summary: an int uin plus balance, avatar, nickname, coin,
 * cash type, level and binding flag, all text.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanUserCenter extends BaseResponse {

    public Data data;

    /**
     * Non-static inner class, so creating it needs an enclosing instance.
     */
    public class Data {
        public int uin;
        public String usableMoney;
        public String headImg;
        public String nickName;
        public String coin;
        public String cashType;
        public String level;
        public String isband;
    }
}
