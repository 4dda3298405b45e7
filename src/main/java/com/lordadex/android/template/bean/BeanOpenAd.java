/*
 * Response whose data is a single OpenAd object.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.OpenAd;

public class BeanOpenAd extends BaseResponse {

	public OpenAd data;

}
