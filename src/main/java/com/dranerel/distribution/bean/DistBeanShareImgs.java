/*
 * Response wrapper whose payload is an ImageData set of image links plus a short link.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ImageData;
import com.dranerel.lib.bean.BaseResponse;

public class DistBeanShareImgs extends BaseResponse {

    public ImageData data;
}
