/*
 * Response wrapper whose data holds a list of shared categories, each an id paired with a category
 * name.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanSharedCate extends BaseResponse {

    public Data data;

    /**
     * Data and its nested info class are non-static inner classes, so each instance needs an
     * enclosing instance to be created.
     */
    public class Data {
        public List<DistBeanSharedCateInfo> list;

        public class DistBeanSharedCateInfo {
            public String cid;
            public String categName;
        }
    }

}
