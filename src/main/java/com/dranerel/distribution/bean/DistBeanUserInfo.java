/*
 * Response wrapper for a user profile held in data. Both classes override toString so that
 * printing the wrapper prints the profile through the nested call.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanUserInfo extends BaseResponse {

    public UserInfo data;

    /**
     * String concatenation calls data.toString, or writes "null" when data is null, giving
     * "data{Data=null}".
     */
    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }

    public static class UserInfo {
        public String uin;
        public String uname;
        public String account;
        public String headImg;
        public String nickName;
        public String sex;
        public String birthday;
        public String constellatory;
        public String phone;
        public String email;
        public String idCard;
        public String utype;
        public String createTime;
        public String gChan;

        /**
         * Prints only account, headImg labelled as headImgUrl, nickName, sex and birthday; for
         * account "a" and the rest null it yields
         * "data{account=a,headImgUrl=null,nickName=null,sex=null,birthday=null}".
         */
        @Override
        public String toString() {
            return "data{" +
                    "account=" + account +
                    ",headImgUrl=" + headImg +
                    ",nickName=" + nickName +
                    ",sex=" + sex +
                    ",birthday=" + birthday +
                    '}';
        }
    }
}
