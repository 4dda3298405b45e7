/*
 * Response whose data is a boxed Boolean, so it may be null.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BaseResult extends BaseResponse {

    public Boolean data;

}
