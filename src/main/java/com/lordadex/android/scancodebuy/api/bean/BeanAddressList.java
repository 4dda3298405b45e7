package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 省市区信息
 */
public class BeanAddressList extends BaseResponse {
    /**
     * Entries of every level arrive in one flat list, and each entry's level and parent id place
     * it in the tree.
     */
    public List<AddressInfo> data;

    /**
     * Levels run from 0 for province to 4 for village or community. Only the 1 and 2 levels use
     * the parent id.
     */
    public static class AddressInfo {
        public Long addressId;//地址id 如果地级市需要上送，如果县就没有
        public String addressName;//地址名称
        public int addressLevel;//地址等级 0.省  1.市  2.区/县  3.街道/乡镇  4.村/社区
        public Long parentAddressId;//父地址id   二级，三级需要用到
        public String path;//地址id全路径
        public String pathCh;//中文地址全路径
        public String zipCode;//邮编
    }
}
