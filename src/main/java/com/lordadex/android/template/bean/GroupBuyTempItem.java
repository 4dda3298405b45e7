/*
 * One page of group-buy entries: paging counters come first, then the item list, and each item
 * holds its own list of partners who store only an avatar URL.
 */
package com.lordadex.android.template.bean;

import java.util.List;

public class GroupBuyTempItem {

    /**
     * 当前页码
     */
    public int pageNo;
    /**
     * 每页多少条数据
     */
    public int pageSize;
    /**
     * 总条数
     */
    public int totalNum;
    /**
     * 总页数
     */
    public int totalPages;

    /**
     * Null until assigned, since the field has no initializer; check before iterating.
     */
    public List<GroupBuyItem> list;

    /**
     * One group-buy entry; grouponUsers against grouponUsersTotal gives how full the group is, and
     * status is kept as a string code.
     */
    public static class GroupBuyItem {
        public int id;
        /**
         * 团ID
         */
        public int grouponId;
        /**
         * 商品code
         */
        public String productCode;
        /**
         * 商品编号
         */
        public String orderNo;
        /**
         * 商品名称
         */
        public String productName;
        /**
         * 商品图
         */
        public String productImg;
        /**
         * 总数
         */
        public int totalAmount;
        /**
         * 团长uin
         */
        public int leaderUin;
        /**
         * 1：我是团长 0：必须用户
         */
        public int isJoin;

        /**
         * Only the value 1 counts as joined; 0 or any other number gives false.
         */
        public boolean isJoin() {
            return isJoin == 1;
        }

        /**
         * 价格
         */
        public float grouponPrice;
        /**
         * 开团时间
         */
        public String startTime;
        /**
         * 截止时间
         */
        public String endTime;
        /**
         * 0：已建团
         * 1：拼团完成
         * 2：团已结束
         */
        public String status;
        /**
         * 创建时间
         */
        public String createTime;

        /**
         * 开团用户人数(含建团用户)
         */
        public int grouponUsers;
        /**
         * 开团总人数
         */
        public int grouponUsersTotal;

        /**
         * Also null until assigned, like list above; each Partner carries only an avatar URL.
         */
        public List<Partner> partners;

    }

    public static class Partner {
        /**
         * 参与人头像
         */
        public String headImgUrl;
    }
}
