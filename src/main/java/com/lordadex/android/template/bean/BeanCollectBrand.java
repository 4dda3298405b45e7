/*
 * Response for collecting a brand, with data as a boxed Boolean that may be null.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：品牌收藏
 */
public class BeanCollectBrand extends BaseResponse {
    public Boolean data;
}
