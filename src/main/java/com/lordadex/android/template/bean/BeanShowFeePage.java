package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 是否展示手续费页面
 */
public class BeanShowFeePage extends BaseResponse {
}
