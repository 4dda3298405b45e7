/*
 * Response model listing group buys started by other users, each with group ids, members still
 * needed, validity time and the starter's profile.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 别人发起的
 */
public class BeanOtherGroupon extends BaseResponse {

    public List<OtherGroupon> data;

    public static class OtherGroupon {
        public String groupId;
        public String groupOpenId;
        public int needMember;
        public long valiTime;
        public String userId;
        public String userImg;
        public String userName;
        /**
         * Starts as "NO" on construction, so an entry never assigned reads as not joined.
         */
        public String isJoin = "NO"; //YES/NO -- 团购是否已加入
    }
}
