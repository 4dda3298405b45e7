/*
 * Holds the valid group-purchase coupons as data.list of UserGrouponsValidItem entries.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.UserGrouponsValidItem;

import java.util.List;

/**
 * 有效的拼购优惠券信息
 */
public class BeanUserGrouponsValid extends BaseResponse {

    public Data data;

    public static class Data {
        public List<UserGrouponsValidItem> list;
    }
}
