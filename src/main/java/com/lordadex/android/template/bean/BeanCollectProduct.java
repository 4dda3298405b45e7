/*
 * Response for collecting a product, with data as a boxed Boolean that may be null.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：商品收藏
 */
public class BeanCollectProduct extends BaseResponse {
    public Boolean data;
}
