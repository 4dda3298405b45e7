/*
 * Wraps a single store's details in an InnerBeanStoreDetail held directly as data, with no nested
 * Data class.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.InnerBeanStoreDetail;

/**
 * 门店详情
 */
public class BeanStoreDetail extends BaseResponse {
    public InnerBeanStoreDetail data;
}
