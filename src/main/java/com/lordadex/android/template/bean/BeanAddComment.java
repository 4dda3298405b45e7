/*
 * Response for adding a comment, with data as a plain string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanAddComment extends BaseResponse {
    public String data;
}
