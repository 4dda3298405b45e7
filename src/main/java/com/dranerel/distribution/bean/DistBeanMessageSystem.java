/*
 * Paged MessageInfo list with startNum, built the same way as the fortune and order message
 * responses.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 消息中心-->系统消息
 */
public class DistBeanMessageSystem extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<MessageInfo> list;
    }
}
