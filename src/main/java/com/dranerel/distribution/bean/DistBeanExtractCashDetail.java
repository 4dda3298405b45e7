/*
 * Extends BaseResponse with data typed as the ExtractCashDetail model.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ExtractCashDetail;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 提币申请详情
 */
public class DistBeanExtractCashDetail extends BaseResponse {
    public ExtractCashDetail data;
}
