/*
 * Response model for a product's picture-and-text details as a list of strings, printed by
 * toString under Data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 图文详情
 */
public class BeanProductGraphicDetail extends BaseResponse {

    public List<String> data;

    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }
}
