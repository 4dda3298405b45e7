/*
 * Extends BaseResponse with data as a list of DistCategoryItem entries.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.DistCategoryItem;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 分销-->分类，TAB，搜索结果的顶部分类信息
 */
public class DistBeanHomeCategoryList extends BaseResponse {
	public List<DistCategoryItem> data;
}
