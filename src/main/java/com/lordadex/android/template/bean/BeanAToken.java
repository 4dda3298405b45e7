/*
 * Response carrying one token string in aToken rather than in a data field.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanAToken extends BaseResponse {
    public String aToken;
}
