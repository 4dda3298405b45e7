/*
 * Response model for an ad lookup, holding one AdDetails in data.
 */
package com.lordadex.android.template.bean;

import android.text.TextUtils;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：广告信息
 */
public class AdInfo extends BaseResponse {
    private AdDetails data;

    public AdDetails getData() {
        return data;
    }

    /**
     * True only when data exists and its id is neither null nor empty; TextUtils.isEmpty treats
     * both alike, so an ad with an empty id counts as absent.
     */
    public boolean isAdNotNull() {
        return data != null && !TextUtils.isEmpty(data.id);
    }

    public static class AdDetails {
        public int adDurationTime;//广告展示时间
        public String id;
        private int adFrequency;// 广告显示频率
        private String adLink;
        private String adPicture;

        public int getFrequency() {
            return adFrequency;
        }

        public String getHrefUrl() {
            return adLink;
        }

        public String getImageUrl() {
            return adPicture;
        }
    }
}
