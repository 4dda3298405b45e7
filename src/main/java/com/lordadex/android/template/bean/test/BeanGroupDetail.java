/*
 * Response for a group-buy detail. GroupDetail carries the item fields. The outer class turns the
 * raw groupStatus string into the int codes NOSTART, START and OVER, and lets callers overwrite
 * that string. Every helper reads or writes data directly, so data must be set before any helper
 * is called.
 */
package com.lordadex.android.template.bean.test;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanGroupDetail extends BaseResponse {
    /**
     * Int codes returned by getGroupStatus; the set methods write the matching strings NOSTART,
     * ING and OVER back into data.
     */
    public final static int NOSTART = 0;
    public final static int START = 1;
    public final static int OVER = 2;
    public GroupDetail data;
    /**
     * 服务器当前时间（毫秒），倒计时按它算
     */
    public long serverDate;

    /**
     * Maps the status string to an int code, with ING becoming START; null or any unlisted string
     * falls back to NOSTART, so an unknown status reads as not started.
     */
    public int getGroupStatus() {
        if ("NOSTART".equals(data.groupStatus)) {
            return NOSTART;
        } else if ("ING".equals(data.groupStatus)) {
            return START;
        } else if ("OVER".equals(data.groupStatus)) {
            return OVER;
        } else {
            return NOSTART;
        }
    }

    /**
     * True only when groupType is exactly SYSTEM; CUSTOM, null or any other value counts as not
     * big.
     */
    public boolean isBigGroup() {
        return "SYSTEM".equals(data.groupType);
    }

    public void setNoStart() {
        data.groupStatus = "NOSTART";
    }

    public void setStart() {
        data.groupStatus = "ING";
    }

    public void setOver() {
        data.groupStatus = "OVER";
    }

    /**
     * Holds the response fields as they arrive; groupStatus and groupType are the raw strings the
     * outer helpers compare against.
     */
    public static class GroupDetail {
        public int depotQuantity;// 库存
        public long endTime;// 拼购结束时间
        public String groupDesc;// 拼购描述
        public String groupId; // 拼购标识
        public String groupImg;// 拼购banner
        public float groupPrice;// 拼购价
        public String groupStatus;// 拼购状态
        public String groupType;// 拼购类型:自定义-CUSTOM/系统-SYSTEM
        public int groupValidTime;// 拼团有效小时
        public String itemCode;// 货号
        public int limitNum;// 拼购限制购买数量
        public float marketPrice;// 外网价
        public float originalPrice;// 原价
        public int percent;//销售完成百分比
        public int sequence;// 拼购排序序号
        public long startTime;// 拼购开始时间
        public String subtitle;// 副标题
        public String title; // 拼购名称
        public int soldQuantity; //已售
        public int maxBuygQuantity; //商用与产品标识拼购状态
        public String isJoin;//是否参爱!=0就是参与
        public List<String> imageList;

        /**
         * Some labels differ from the field names: itemCode prints as productCode, marketPrice as
         * markingPrice and title as channelTitle.
         */
        @Override
        public String toString() {
            return "GroupDetail{" +
                    "depotQuantity=" + depotQuantity + ", " +
                    "endTime=" + endTime + ", " +
                    "groupDesc='" + groupDesc + '\'' + ", " +
                    "groupId='" + groupId + '\'' + ", " +
                    "groupImg='" + groupImg + '\'' + ", " +
                    "groupPrice=" + groupPrice + ", " +
                    "groupStatus='" + groupStatus + '\'' + ", " +
                    "groupType='" + groupType + '\'' + ", " +
                    "groupValidTime=" + groupValidTime + ", " +
                    "productCode='" + itemCode + '\'' + ", " +
                    "limitNum=" + limitNum + ", " +
                    "markingPrice=" + marketPrice + ", " +
                    "originalPrice=" + originalPrice + ", " +
                    "sequence=" + sequence + ", " +
                    "startTime=" + startTime + ", " +
                    "subtitle='" + subtitle + '\'' + ", " +
                    "channelTitle='" + title + '\'' + ", " +
                    "soldQuantity=" + soldQuantity + ", " +
                    "maxBuygQuantity=" + maxBuygQuantity + ", " +
                    "imageList=" + imageList + "}";
        }
    }
}
