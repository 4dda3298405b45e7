package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 进店弹屏返回的结果
 */
public class BeanShowPop extends BaseResponse {

    public Data data;


    public static class Data{

      /**
       * 1 means configured and 2 not. With 2 the link, picture and description are absent and stay
       * null.
       */
      public   int isPopup; // 是否配置弹屏 1-配置  2-未配置
      public   String popupLink; // 弹屏链接 isPopup=2时，不返回该字段
      public   String popupPicture; // 弹屏图片 isPopup=2时，不返回该字段
      public   String popupDesc; //  弹屏描述 isPopup=2时，不返回该字段
      public   String isOnline; //	活动是否进行中 Y-是 N-否(目前不根据活动是否进行中来使用页面，根据isPopup参数来)
      public   String isPermanent; // Y	活动是否为永久活动  Y-是 N-否
      public   String beginDate; // Y	活动开始日期 格式：yyyy-MM-dd HH:mm:ss
      public   String endDate; // Y	活动结束日期 格式：yyyy-MM-dd HH:mm:ss  isPermanent=Y时，该字段不返回
      /**
       * Typed as Object because the shape is not fixed here. Callers must check the runtime type
       * before use.
       */
      public   Object prizeIds; //	Y	参与该活动的奖品id，多个奖品用英文逗号进行间隔
      public   Object defalutPrizeId; // Y	默认奖品id
      public   String canAddChance; // Y	是否可以增加新的抽奖机会
      public   String channel;	// Y	活动渠道
      public   int playType; // Y	本次提交来源 1-点击入口进入游乐场, 2-直接进入游乐场
      public   int playTimes; // Y	每日可玩游戏次数，返回值与游戏首页接口返回值一致
      public   int lotteryCondition; //Y 获取抽奖机会接口是否需要下单  1-需要下单

//	lotteryPrizeList	Y	抽奖奖品数组
//	┣ id	Y		中奖奖品id，prizeId
//	┣  name	Y		奖品名称
//			┣  type	O		优惠卷类型 (1-满减 2-折扣 字段只在优惠券类型有值)
//			┣   panPrize	O		活动奖品类型(1-优惠券 2-积分 字段只在优惠券类型有值)
//			┣   usePlatform	Y		使用渠道：(1：全渠道销售 2：门店销售 3：网站销售 字段只在优惠券类型有值)
      public   Object lotteryPrizeList;

    /**
     * Defaults to 0 when absent, so 0 is how "no must-win" shows up here.
     */
    public int mustWinPrizeId; //  必中id	Y	必中id 有值则必中 无值则不存在必中的逻辑

        /**
         * Defaults to false when absent.
         */
        public boolean over;        //弹框是否可以关闭

    }



 }
