/*
 * Models one purchasable product item as public fields, with prices kept as text and stock as a
 * status code. A constructor copies a cart recommendation entry into it. It fills only stock,
 * country, sale price, image, icon and limit fields, leaving the rest null or at their defaults.
 * Small helpers classify activityType and read the origin country name. The constructor fills the
 * plain country field, while getCountryName reads originCountryInfo, which that constructor never
 * sets.
 */
package com.lordadex.android.template.bean.inner;

import com.lordadex.android.template.bean.BeanCartRecommendList;

import java.util.List;

/**
 * 商品详情单品信息模型
 */
public class ProductItem {

    /**
     * 销售属性
     */
    public class SaleInfoDetail{
        /**
         * 商品销售ID
         */
        public String saleinfoId;
        /**
         * 是否展示右上角图标
         */
        public int hasUpperRightMoule;
        /**
         * 右上角文字
         */
        public String upperRightText;
        /**
         * 商品展示模块
         */
        public String mainCateg;
        /**
         * 商品二级分类
         */
        public String secondCateg;
        /**
         * 品牌id
         */
        public Object brandId;
        /**
         * 是否展示底部样式
         */
        public int hasBottomModule;
        /**
         * 是否显示底部右侧小标题
         */
        public int hasBottomSubModule;
        /**
         * 底部背景
         */
        public String bottomBgImg;
        /**
         * 底部左侧活动文字
         */
        public String bottomActText;
        /**
         * 底部中间辅助文字
         */
        public String bottomAssistText;
        /**
         * 底部右侧小字部分
         */
        public String bottomSubText;
        /**
         * 底部文字颜色
         */
        public String bottomFontColor;
        /**
         * 所属商品
         */
        public String itemCode;
    }


    /**
     * Non-static inner class, separate from ProductDetail.CountryInfo though it has the same three
     * fields.
     */
    public class CountryInfo {
		/**
		 * id
		 */
		public String countryId ;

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
	 * 商品ID(多规格时同一商品)
	 */
	public String productCode;
	/**
	 * 商品图片
	 */
	public String productImg;

	/**
	 * 商品名称
	 */
	public String productName;

    /**
     * 商品二级营销语言
     */
    public String salesTitle;

	/**
	 * 商品原价
	 */
	public String markingPrice;

	/**
	 * 商品售价（享用价）
	 */
	public String salePrice;

	/**
	 * 商品归属仓
	 */
	public String warehouseCode;

	/**
	 * 发货地名(归属仓名)
	 */
	public String warehouseName;

	/**
	 * 实际销售状态(0-售罄 1-正常购买 2-等待抢购)
	 */
	public int availableStock;

	/**
	 * 商品限购数量, 0-无限制
	 */
	public int maxBuyCount;

	/**
	 * 国家
	 */
	public String country;

	/**
	 * 活动商品标识
	 */
	public String isPresell;

    /**
     * 类型 默认普通商品  预售商品：PreSell  限购特惠购：LimitedBuy
     */
    public String activityType;

	/**
	 * 定金
	 */
	public float depositPrice;

	/**
	 * 尾款
	 */
	public float tailPrice;

	/**
	 * 商品上架状态(Y-上架 N-下架)
	 */
	public String putAway;

    /**
     * 该商品的优惠券信息
     */
    public String couponTitle;
	/**
	 * 商品短标题
	 */
	public String shortTitle;

	/**
	 * 图标路径
	 */
	public String iconUrl;

    /**
     * Read by getCountryName; kept apart from the plain country string.
     */
    public CountryInfo originCountryInfo;

    /**
     * 会场商品标记图片
     */
    public String markPicture;

    /**
     * 会场商品活动标签
     */
    public List<ProductActivityInfo.ProductTag> productTags;

    /**
     * 会场活动信息
     */
    public ProductActivityInfo.PromotionInfo promotionInfoProduct;

    /**
     * 活动信息
     */
    public ProductActivityInfo activity;

	/**
	 * 活动标题
	 */
	public String activityTitle = "";

    /**
	 * 优惠价
	 */
	public float promotionPrice;

	/**
	 * 商品右上角的模块信息
	 **/
	public SaleInfoDetail saleInfoDetail;

    /**
     * availableStock goes through Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException. A null salePrice throws NullPointerException on toString. A missing
     * countryInfo gives an empty country rather than null.
     */
    public ProductItem(BeanCartRecommendList.ProductInfo productInfo) {
        this.availableStock = Integer.parseInt(productInfo.availableStock);
        if (productInfo.countryInfo != null) {
            this.country = productInfo.countryInfo.countryName;
        } else {
            this.country = "";
        }
        this.maxBuyCount = 0;//其实并没有限制
        this.salePrice = productInfo.salePrice.toString();
        this.productImg = productInfo.productImg;
        this.iconUrl = "";
        this.maxBuyCount = 0;//所推荐商品可以无限制
    }

	/**
	 * 是否为限时特惠
	 */
	public boolean isLimitedBuy() {

		// Exact, case-sensitive match; a null activityType gives false.
		return "LimitedBuy".equals(activityType);
	}
    /**
     * 是否为预售
     */
    public boolean isPreSell() {
        // Same rule as isLimitedBuy but for PreSell. Both can't be true at once, since
        // activityType holds one value.
        return "PreSell".equals(activityType);
    }

    /**
     * Returns an empty string when originCountryInfo is null, so callers need no null check.
     */
    public String getCountryName(){
        return originCountryInfo == null ? "" : originCountryInfo.countryName;
    }
	
	/**
	 * Prints stored fields only. The country shown is the plain string, not originCountryInfo.
	 */
	@Override
	public String toString() {
		return "ProductItem{" +
				"country='" + country + '\'' +
				", productCode='" + productCode + '\'' +
				", productImg='" + productImg + '\'' +
				", productName='" + productName + '\'' +
				", markingPrice='" + markingPrice + '\'' +
				", salePrice='" + salePrice + '\'' +
				", warehouseCode='" + warehouseCode + '\'' +
				", deliveryDepot='" + warehouseName + '\'' +
				", deliveryDepot='" + maxBuyCount + '\'' +
				", availableStock=" + availableStock +
				'}';
	}
}
