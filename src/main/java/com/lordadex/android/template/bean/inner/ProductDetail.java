/*
 * Holds the full product detail payload as public fields, plus nested types for brand, origin
 * country, images, categories, presale settings and the upper-right sale module. A few helpers
 * turn the raw data into view-ready values. Image lists become URL lists, and the first imgType 3
 * entry becomes the video URL. A null brandInfo or originCountryInfo yields null or an empty
 * string. Flags come straight from the raw fields: isFreeTax from taxPrice and isAct from
 * activityType. Each helper reads the fields at call time, so no call order is needed.
 */
package com.lordadex.android.template.bean.inner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every field is public and mutable, and the helpers read them directly, so a field changed later
 * shows up in the next helper call.
 */
public class ProductDetail {
	/**
	 * Non-static inner class, so each instance needs and keeps a reference to an enclosing
	 * ProductDetail.
	 */
	public class Category {
		public String createTime;
		public int id;
		public int mainCategoryId;
		public int secondCategoryId;
		public String productCode;
		public String updateTime;

	}

	/**
	 * 商品id
	 */
	public String productCode;
	/**
	 * 商品名称
	 */
	public String productName;

	/**
	 * 是否上架
	 */
	public String putAway;

	/**
	 * 商品短标题
	 */
	public String shortTitle;

	/**
	 * 商品销售ID
	 */
	public String saleNumber;

	/**
	 * 销售起始时间
	 */
	public String sellStartTime;

	/**
	 * 销售截止时间
	 */
	public String sellEndTime;

	/**
	 * 利润url
	 */
	public String iconUrl;

	/**
	 * 商品原价
	 */
	public float markingPrice;

	/**
	 * 商品售价
	 */
	public float salePrice;

	/**
	 * 商品税费
	 */
	public float taxPrice = -1f;

	/**
	 * 商品活动价格
	 */
	public float activityPrice;

	/**
	 * 商品描述
	 */
	public String remark;

	/**
	 * 商品类型：SIMPERT-进口精品,INTERNET-互联网,INLAND-内地特产
	 */
	public String itemFlag;

	/**
	 * 商品可用库存
	 */
	public int availableStock;

	/**
	 * 商品品牌id、名称等
	 */
	public BrandInfo brandInfo;
	/**
	 * 商品图片
	 */
	public List<ImageItem> mainImgList;

	/**
	 * 详情图片列表
	 */
	public List<ImageItem> detailImgList;

	/**
	 * 商品属性列表
	 */
	public List<ProductDetailAttr> attrValueList;

	/**
	 * 商品分类列表
	 */
	public List<Category> categoryList;


	/**
	 * 商品限购数量
	 */
	public int maxBuyCount;


	/**
	 * 商品归属仓
	 */
	public String warehouseCode;
	/**
	 * 商品发货地(海淘地)
	 */
	public String deliveryDepot;
	/**
	 * 商品入仓时间（即仓库默认可达时间）
	 */
	public String warehousing;

	/**
	 * 是否开通包税
	 */
	public int isBS;

	/**
	 * 可否购买(是否在购买时间范围内判断)
	 */
	public int isCanBuy;

	/**
	 * 预告商品标记（Y-是，N-不是）
	 */
	public String isPresell;

    /**
     * 是否为新人专享(Y-是，N-不是)
     */
	public String isNewPerson;

	/**
	 * 新人专享说明
	 */
	public String newPersonRremark;


	/**
	 * 商品热门标签
	 */
	public String recommend;


	/**
	 * Plain text value that toString prints first.
	 */
	public String deliveryTime;

	/**
	 * 活动id
	 */
	public String activityId;
	/**
	 * 活动名称,用户显示不同的导购和优惠
	 */
	public String activityTitle;
	/**
	 * 商品价格类型
	 * ProductType:PCTPRICE - 商品维护价格
	 * LinePrice-划线价
	 * SYSTM-系统判断价格
	 * AdvertisingPrice-广告价
	 */
	public String activityType;

	/**
	 * 活动开始时间
	 */
	public String activityBeginTime;
	/**
	 * 活动结束时间
	 */
	public String activityEndTime;

	/**
	 * 跳转链接
	 */
	public String activityLinkUrl;

	/**
	 * 是否已收藏（0-不是，1-是）
	 */
	public int isCollection;

	/**
	 * 产地
	 */
	public CountryInfo originCountryInfo;

	/**
	 * 店铺优惠券是否可用
	 */
	public String useCoupon;

	/**
	 * 店铺优惠券使用文字
	 */
	public String useCouponText;

	/**
	 * 七天无理由退货
	 */
	public int isReturn7Day;

	/**
	 * 七天无理由文字
	 */
	public String return7DayText;

	/**
	 * 活动信息
	 */
	public ProductActivityInfo activity;

	/**
	 * 预约商品配置信息
	 */
	public PreSellParams preSellParams;
	/**
	 * 商品的评论数量
	 */
	public int commentNumber;

	/**
	 * 商品右上角模块信息
	 */
	public SaleInfoDTO saleInfoDTO;
	
	/**
	 * 满包邮文字
	 */
	public String freePostageText;
	
	/**
	 * 是否退换货7天
	 */
	public String single = "N";

	/**
	 * Upper-right and bottom display settings. brandId is typed Object here, unlike the String
	 * brandId in BrandInfo, so a reader must check its runtime type before casting.
	 */
	public class SaleInfoDTO {
		public String itemCode;
		public String saleinfoId;
		public int hasUpperRightMoule;//是否显示右上角标志
		public String upperRightText;//右上角标志

		/**
		 * model二维数据位置
		 */
		public String mainCateg;
		/**
		 * 二级分类
		 */
		public String secondCateg;
		/**
		 * 品牌id
		 */
		public Object brandId;

		public int hasBottomModule;//是否有弹性展示条
		public int hasBottomSubModule;//是否有弹性展示条右侧副标题
		public String bottomBgImg;//弹性展示条背景图
		public String bottomActText;//弹性展示条活动语
		public String bottomAssistText;//弹性展示条促销语
		public String bottomSubText;//弹性展示条促销语右侧副标题
		public String bottomFontColor;//弹性展示条字体颜色
	}

	/**
	 * 商品品牌
	 */
	public class BrandInfo {
		/**
		 * 品牌ID
		 */
		public String brandId;
		/**
		 * 品牌名称(中文)
		 */
		public String brandNameCn;
		/**
		 * 品牌名称(英文)
		 */
		public String brandNameEn;
		/**
		 * 品牌logo
		 */
		public String logo;
		/**
		 * 是否已关注（0-未关注 1-已关注）
		 */
		public int isAttention;
	}

	/**
	 * getCountry returns countryName from this, or an empty string when originCountryInfo is null.
	 */
	public class CountryInfo {
		/**
		 * id
		 */
		public String countryId;

		/**
		 * 中文名称
		 */
		public String countryName;
		/**
		 * 英文名称
		 */
		public String countryNameEn;
	}

	/**
	 * One media entry of mainImgList or detailImgList. getVideoUrl picks entries by imgType 3,
	 * while the two list helpers take every entry's imgUrl regardless of type.
	 */
	public class ImageItem {
		/**
		 * 图片地址
		 */
		public String imgUrl;

		/**
		 * 图片类型(3-视频)
		 */
		public int imgType;

		/**
		 * 排序值
		 */
		public int sequence;
	}

	/**
	 * Static nested class, so it can be built without a ProductDetail. The long ...Section fields
	 * sit beside the String time fields of the same payment phases.
	 */
	public static class PreSellParams {
		/**
		 * 预售id
		 */
		public int presellId;
		/**
		 * 限购数
		 */
		public int limitCount;
		/**
		 * 是否有赠品
		 */
		public int isCoupon;
		/**
		 * 是否提货卡，Y代表是提货卡
		 */
		public String isUpperLimit;
		/**
		 * 定金
		 */
		public float downpayment;
		/**
		 * 尾款
		 */
		public float finalpayment;
		/**
		 * 到货时间
		 */
		public String deliverTime;
		/**
		 * 到货时间
		 */
		public String deliverTimeStr;
		/**
		 * 定金支付开始时间
		 */
		public String downpaymentBeginTime;
		/**
		 * 定金支付截止时间
		 */
		public String downpaymentEndTime;

		/**
		 * 尾款支付开始时间
		 */
		public String finalpaymentBeginTime;
		/**
		 * 尾款支付截止时间
		 */
		public String finalpaymentEndTime;
		/**
		 * 商品的支付状态，DP代表可以支付定金，FP代表可以支付尾款
		 */
		public String downpaymentState;
		/**
		 * 商品的尾款状态
		 */
		public String finalpaymentState;
		/**
		 * 预售标签
		 */
		public String presellTag;
		/**
		 * 预售状态（10 预售中 11未开始预售)
		 */
		public int presellState;
		/**
		 * 付定金结束
		 */
		public long downpaymentEndTimeSection;
		/**
		 * 尾款开始
		 */
		public long finalpaymentBeginTimeSection;

		/**
		 * 尾款结束
		 */
		public long finalpaymentEndTimeSection;
		/**
		 * 尾款支付结束时间
		 */
		public String finalpaymentEndTimeStr;
		/**
		 * 尾款开始支付时间
		 */
		public String finalpaymentBeginTimeStr;

		/**
		 * 商品的总价
		 */
		public float amount;
		/**
		 * 商品预售的订单号
		 */
		public String orderNo;

	}

	/**
	 * Static nested class with the same activity fields that ProductDetail also holds at top
	 * level. The activity field is typed ProductActivityInfo, not this class.
	 */
	public static class ActivityInfo {
		/**
		 * 活动id
		 */
		public String activityId;
		/**
		 * 活动名称,用户显示不同的导购和优惠
		 */

		public String activityTitle;
		/**
		 * 商品价格类型
		 * ProductType:PCTPRICE - 商品维护价格
		 * LinePrice-划线价
		 * SYSTM-系统判断价格
		 * AdvertisingPrice-广告价
		 */
		public String activityType;

		/**
		 * 活动价格
		 */
		public float activityPrice;

		/**
		 * 活动开始时间
		 */
		public String activityBeginTime;
		/**
		 * 活动结束时间
		 */
		public String activityEndTime;

		/**
		 * 跳转链接
		 */
		public String activityLinkUrl;
	}

	/**
	 * True only when activityType is exactly TimePurchase. Calling equals on the literal makes a
	 * null activityType give false rather than throw.
	 */
	public boolean isAct(){
		return "TimePurchase".equals(activityType);
	}

    /**
     * Returns null when brandInfo is missing, unlike getCountry, which returns an empty string.
     */
    public String getBrandId(){
        return brandInfo == null ? null : brandInfo.brandId;
    }

	public String getCountry(){
		return originCountryInfo == null ? "" : originCountryInfo.countryName;
	}

	/**
	 * Builds a new list on each call, keeping list order. It is empty when detailImgList is null
	 * or empty.
	 */
	public List<String> getDetailImageList(){
		List<String> imgs = new ArrayList<>();
		if (detailImgList != null && !detailImgList.isEmpty()){
			for (ImageItem item : detailImgList){
				imgs.add(item.imgUrl);
			}
		}
		return imgs;
	}

	/**
	 * Same as getDetailImageList but over mainImgList. Video entries with imgType 3 are included
	 * too, since no type filter is applied. toString calls this, so printing the object builds a
	 * list.
	 */
	public List<String> getImageList(){
		List<String> imgs = new ArrayList<>();
		if (mainImgList != null && !mainImgList.isEmpty()){
			for (ImageItem item : mainImgList){
				imgs.add(item.imgUrl);
			}
		}
		return imgs;
	}

	/**
	 * 获取首个类型为视频的资源，无则返回空串
	 */
	public String getVideoUrl(){
		// Returns the first match in list order. For example, types [1, 3, 3] give the second
		// entry's imgUrl, and a list with no 3 falls through to the empty string.
		if (mainImgList != null && !mainImgList.isEmpty()){
			Iterator<ImageItem> iterator = mainImgList.iterator();
			while (iterator.hasNext()){
				ImageItem item = iterator.next();
				if (item.imgType == 3)
					return item.imgUrl;
			}
		}
		return "";
	}

	/**
	 * taxPrice starts at -1, so a response that never sets it reads as tax-free. A value of 0 also
	 * counts as free, while 12.5 gives false.
	 */
	public boolean isFreeTax() {
		return taxPrice <= 0;
	}

	@Override
	public String toString() {
		return "{" +
				"deliveryTime=" + deliveryTime +
				"productCode=" + productCode +
				"productName=" + productName +
				"markingPrice=" + markingPrice +
				"maxBuyCount=" + maxBuyCount +
				"recommend=" + recommend +
				"salePrice=" + salePrice +
				"warehouseCode=" + warehouseCode +
				"deliveryDepot=" + deliveryDepot +
				"warehousing=" + warehousing +
				"imageList=" + getImageList() +
				"}";
	}
}
