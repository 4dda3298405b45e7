/*
 * Paged list of MessageInfo entries with a startNum, the same shape as the order and system
 * message responses.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 消息中心-->财富消息
 */
public class DistBeanMessageFortune extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<MessageInfo> list;
    }
}
