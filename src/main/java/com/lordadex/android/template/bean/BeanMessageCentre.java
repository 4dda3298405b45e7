/*
 * Response whose data is a top-level list of message entries, each with times, type, read flag,
 * title and content.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 消息中心显示推送数据
 *
 */
public class BeanMessageCentre extends BaseResponse{
    //list响应数据
    public ArrayList<MessageCentreList> data;

    /**
     * Only isRead is numeric, and it reads as 0 when absent. The rest stay raw strings, so parsing
     * the times is left to callers.
     */
    public static class MessageCentreList{
        //notifyTime
        public String notifyTime;
        //notifyType
        public String notifyType;
        //isRead
        public int isRead;
        //title
        public String title;
        //realTime
        public String realTime;
        //content
        public String content;
    }
}
