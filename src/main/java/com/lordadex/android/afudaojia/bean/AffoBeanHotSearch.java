/*
 * Response whose data is the array of hot search terms as plain strings.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * Desc: 热门搜索
 */
public class AffoBeanHotSearch extends BaseResponse {

    public String[] data;
}
