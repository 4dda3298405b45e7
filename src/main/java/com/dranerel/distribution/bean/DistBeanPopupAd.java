/*
 * Extends BaseResponse with data as a list of DistBeanPopupAdItem.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 分销-->首页广告弹窗
 */
public class DistBeanPopupAd extends BaseResponse {
    public List<DistBeanPopupAdItem> data;
}
