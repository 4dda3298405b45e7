/*
 * Response to a phone-number existence check, whose data holds two string flags; the two toString
 * methods nest so one call prints both.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanVerifyUserExist extends BaseResponse {

    public Data data;

    @Override
    public String toString() {
        // Delegates the nested part to Data.toString; a null data prints as data=null.
        return "BeanVerifyUserExist{" +
                "data=" + data +
                '}';
    }

    public static class Data {
        /**
         * 是否存在该手机号       0表示用户不存在，1表示存在
         */
        public String isExist;

        /**
         * 是否是返利用户       0表示普通用户，1表示返利用户
         */
        public String isRebate;

        @Override
        public String toString() {
            return "Data{" +
                    "isExist='" + isExist + '\'' +
                    ", isRebate='" + isRebate + '\'' +
                    '}';
        }
    }
}
