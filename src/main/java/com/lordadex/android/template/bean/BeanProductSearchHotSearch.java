/*
 * Response model for hot search keywords and their channels, each held as a String array.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 热门搜索
 */
public class BeanProductSearchHotSearch extends BaseResponse {

    public HotSearchData data;

    public class HotSearchData {
        public String[] searchBox; // 搜索关键词
        public String[] searchChan; // 搜索渠道
    }
}
