package com.lordadex.android.scancodebuy.api.bean;

import com.lordadex.android.scancodebuy.api.bean.data.BaseData;
import com.lordadex.android.scancodebuy.api.inner.InnerOrders;

/**
 * 订单列表
 */
public class DataOrders extends BaseData<InnerOrders> {
}
