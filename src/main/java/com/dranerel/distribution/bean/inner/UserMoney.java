/*
 * Member balance and income breakdown by source, with every field held as String, even counts,
 * percents and amounts.
 */
package com.dranerel.distribution.bean.inner;

public class UserMoney {

    /**
     * 	"uin":用户id, "usableMoney":可提现金额,
     * "income":今日收益, "totalIncome":累计收益,
     * "percentStore":收益百分比(店铺), "percentProduct":收益百分比（商品）,
     * "percentEssay":收益百分比（文章）, "percentHomePage":收益百分比(首页)
     * "percentFriend":收益百分比(好友), "commissionStore":累计收益(店铺),
     * "commissionProduct":累计收益(商品), "commissionEssay":累计收益(文章),
     * "commissionHomePage":累计收益(首页), "commissionFriend":累计收益(好友),
     * "disabledMoney":冻结金额, "minCash":最低提现金额, "shareCount" :点击量,"tradeCount" : 交易量
     * "disposeCash" 已提现金额,"alreadyCash":待审核提现,"level"会员等级,
     * "auditCash":审核中金额,"resaon":未通过原因,"isbound":提现是否绑定银行卡
     */

    public String uin;
    /**
     * Parse this and minCash to a number before comparing, since as text "9.5" sorts after "10".
     */
    public String usableMoney;
    public String income;
    public String totalIncome;
    /**
     * Percent fields are text too, so summing the five sources means parsing each value first.
     */
    public String percentStore;
    public String percentProduct;
    public String percentEssay;
    public String percentHomePage;
    public String percentFriend;
    public String commissionStore;
    public String commissionProduct;
    public String commissionEssay;
    public String commissionHomePage;
    public String commissionFriend;
    public String disabledMoney;
    public String minCash;
    public String shareCount;
    public String tradeCount;
    public String disposeCash;
    public String alreadyCash;
    public String level;
    public String isbound;
    public String auditCash;
    public String resaon;
}
