/*
 * Paged income history: data holds startNum and an ArrayList of InComeDetailsInfo. Each entry ties
 * a commission to its order, item and source.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class DistBeanInComeDetails extends BaseResponse {
    public InComeDetails data;

    public static class InComeDetails {
        public int startNum;
        public ArrayList<InComeDetailsInfo> list;
    }

    public static class InComeDetailsInfo {
        /**
         * Every field is a String, including the commission amount and the status and source
         * codes.
         */
        public String commission;
        //创建时间
        public String createTime;
        //订单号
        public String orderNo;
        //商品编号
        public String itemCode;

        //收入状态 0：已结算； 1：未结算
        public String commissionStatus;

        //币种 1.所得分佣结算 2.佣金提币 3.签到发币 4.预备推手币 5.推荐购买
        public String sourceType;
        //币种来源描述
        public String sourceName;

        public String sourceId;
        //商品图片
        public String itemImg;
        //商品标题
        public String itemTitle;
    }
}
