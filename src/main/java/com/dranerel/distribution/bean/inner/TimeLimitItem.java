package com.dranerel.distribution.bean.inner;

import java.math.BigDecimal;

/**
 * 分销频道首页限时返利抢购商品列表对象封装类
 * <p/>
 * "itemCode":商品code,
 * "salePrice":售价,
 * "itemTitle":商品标题,
 * "mainIcon":主图,
 * "orderCount":成交量,
 * "shareTimes":浏览量,
 * "itemType":套餐类型 0单品 1 套餐,
 * "rebateMoney":返佣金额,
 * "hightRebateMoney":最高返佣金额(套餐),
 * "rate":返佣点,
 * "hightRate":最高返佣点,
 * "sellingPoint":卖点,
 * "startTime":开始时间,
 * "endTime":结束时间,
 * "bannerUrl":商品Banner图片
 */
public class TimeLimitItem {

    public String itemCode;
    public BigDecimal salePrice;
    public String itemTitle;
    public String mainIcon;
    /**
     * orderCount is a BigDecimal while shareTimes is an int; the two are not summed together.
     */
    public BigDecimal orderCount;
    public int shareTimes;
    /**
     * itemType "0" is a single item and "1" is a bundle; the hight fields hold maximum rebate
     * values for bundles.
     */
    public String itemType;
    public BigDecimal rebateMoney;
    public BigDecimal hightRebateMoney;
    public BigDecimal rate;
    public BigDecimal hightRate;
    public String sellingPoint;
    public String startTime;
    public String endTime;
    public String bannerUrl;
}
