/*
 * Holds the head image update result as the string isChanged.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserHeadImage extends BaseResponse {

    public Data data;


    public static class Data {
        public String isChanged;
    }
}
