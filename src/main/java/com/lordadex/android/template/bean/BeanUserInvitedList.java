/*
 * Holds one page of invited users. Data carries pages, pageSize, pageNo, totalNum and a list of
 * UserInvited entries, and both classes give a readable toString for logging.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.UserInvited;

import java.util.List;

/**
 * 获取的邀请用户列表
 */
public class BeanUserInvitedList extends BaseResponse {

    public Data data;

    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }

    public static class Data {
        public int pages;
        public int pageSize;
        public int pageNo;
        public int totalNum;
        public List<UserInvited> list;

        /**
         * Puts the paging counters first and then the list under the label usersList. The entries
         * print through their own toString, and a null list prints "null".
         */
        @Override
        public String toString() {
            return "data{" +
                    "pageNo=" + pageNo +
                    ",pageSize=" + pageSize +
                    ",pages=" + pages +
                    ",totalNum=" + totalNum +
                    ",usersList=" + list +
                    "}";
        }
    }
}
