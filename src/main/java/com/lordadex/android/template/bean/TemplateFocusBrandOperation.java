/*
 * Response whose boxed Boolean data may be null as well as true or false.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class TemplateFocusBrandOperation extends BaseResponse {

    public Boolean data;
}
