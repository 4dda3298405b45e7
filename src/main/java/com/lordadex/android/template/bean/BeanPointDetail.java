package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 积分明细
 */

public class BeanPointDetail extends BaseResponse {
    /**
     * Detail of a single points record, with its list of goods in splb.
     */
    public Data data;


    public static class Data {
        public String shopId; // 门店id
        public String shopName; // 门店名称
        public String createTime; // 创建时间
        public String score; // 消费、获取堂整个订单或者退堂返积分时对应的积分，如果是堂获取会员价商品对应的积分，此字段为空
        /**
         * Kept as a String, so codes such as "100" are compared as text, not as numbers.
         */
        public String payType; // 100: 微信支付  101: 支付宝支付  102: POS支付  103: 堂现金  104: P币消费   105：微信堂+积分联合支付  106：支付宝堂+积分联合支付   109: BDE支付
        public String remark; // 备注，如果是会员价获取积分或者取消订单返积分，则对应此字段
        public String id; // 会员id
        public String sktNo; // 小票号
        public String xsje; // 消费金额，退堂返积分时此字段为空
        public List<ProductItem> splb; // 商品列表(商品信息list)
        public String spsl; // 商品数量
        public String shdm;
    }

    /**
     * All numeric values are Strings, so any sum over spdj and xssl must parse them first.
     */
    public static class ProductItem {

        public String spmc; // 商品名称
        public String spdj; // 商品单价
        public String xssl; // 销售数量
        public String shspId; // 商品id

    }



}
