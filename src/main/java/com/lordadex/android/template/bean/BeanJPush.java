package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 极光推送alias
 */
public class BeanJPush extends BaseResponse {
}
