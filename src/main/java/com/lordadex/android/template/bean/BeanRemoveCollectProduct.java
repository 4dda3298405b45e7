/*
 * Response model for removing a saved product; data is a boxed Boolean and may be null.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 取消收藏商品
 */

public class BeanRemoveCollectProduct extends BaseResponse {

    public Boolean data;

}
