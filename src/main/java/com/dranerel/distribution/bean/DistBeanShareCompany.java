/*
 * Response wrapper whose data payload holds a list of plain strings for shared company content.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class DistBeanShareCompany extends BaseResponse {

    public BeanShareCompanyInfo data;

    public static class BeanShareCompanyInfo {
        public ArrayList<String> list;
    }
}
