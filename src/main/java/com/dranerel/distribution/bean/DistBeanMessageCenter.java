/*
 * Extends BaseResponse with data as a list of MessageClassify entries.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.MessageClassify;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 消息中心
 */
public class DistBeanMessageCenter extends BaseResponse {
    public List<MessageClassify> data;
}
