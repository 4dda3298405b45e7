/*
 * Reads its outcome only from the inherited code and adds no payload of its own.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 商品判断是否为团购商品
 *
 */
public class BeanJudgeGroup extends BaseResponse {
    /**
     * Both checks are exact matches, so at most one of isGroup() and isJoin() is true, and any
     * other code makes both false.
     */
    public boolean isGroup(){return code==1000;}
    public boolean isJoin(){return code==24014;}//成团开团校验，如果已经拼团过，code为24014
}
