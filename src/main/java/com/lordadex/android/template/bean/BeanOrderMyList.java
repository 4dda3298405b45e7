/*
 * Plain order-list row that does not extend BaseResponse, holding order fields directly plus flat
 * item rows in detailList.
 */
package com.lordadex.android.template.bean;

import java.util.ArrayList;

/**
 * 订单列表数据
 */
public class BeanOrderMyList {
    public static class DetailListData {
        public String buyCount;

        public String itemCode;

        public String itemImgUrl;

        public String itemTitle;

        public String orderNo;

        public String salePrice;

        public String warehouseCode;
    }

    public String finalpaymentEndTime;

    /**
     * A long, unlike the string time fields here, and 0 until assigned.
     */
    public long loadSysTime;

    public ArrayList<DetailListData> detailList;
    public String finalpaymentBeginTime;

    public String userId;
    public String totalCount;

    public String orderNo;

    public String orderType;
    public String valiTime;

    public String createTime;

    public String orderStatus;

    public String packageStatusCode;
    public String userName;


    public String payMoney;
    public String orderId;

    public int presellId; // 预售Id
    public String packageCode; // 包裹编号

    public int presellState;

    /**
     * A primitive boolean, so it reads false until assigned.
     */
    public boolean oldSystem;

    public String packageStatus;
    public String needPay;

    /**
     * Elements are typed as Object, so readers must check and cast each one.
     */
    public ArrayList<Object> list;
}
