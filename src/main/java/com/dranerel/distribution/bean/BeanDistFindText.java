/*
 * Extends BaseResponse with a data field of type DistFindTextList.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.DistFindTextList;
import com.dranerel.lib.bean.BaseResponse;

public class BeanDistFindText extends BaseResponse {
    public DistFindTextList data;
}
