/*
 * Extends BaseResponse with a data object whose int result flags unread articles.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanFindRedPoint extends BaseResponse {
    public FindRedPointInfo data;

    public static class FindRedPointInfo{
        //1:有文章没读，0：没有
        public int result;
    }
}
