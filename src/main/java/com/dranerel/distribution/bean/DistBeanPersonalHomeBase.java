/*
 * Extends BaseResponse with profile data as strings: read and reshare counts, nickname and avatar
 * URL. Data is an inner, non-static class.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 首页基本信息
 */
public class DistBeanPersonalHomeBase extends BaseResponse {
    public Data data;

    public class Data {
        //阅读次数
        public String readCount;
        //再分享次数
        public String shareTimesCount;
        //昵称
        public String nickName;
        //头像
        public String headImgUrl;
    }
}
