/*
 * Response whose data is a top-level list of GrouponNoticeContent entries. data is null when the
 * key is absent.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.GrouponNoticeContent;

import java.util.List;

public class BeanGrouponNotice extends BaseResponse {
    public List<GrouponNoticeContent> data;

}
