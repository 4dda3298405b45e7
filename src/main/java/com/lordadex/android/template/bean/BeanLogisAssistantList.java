/*
 * Holds one page of logistics assistant messages. LogisAssistantResponse has the paging counts and
 * the message list. Each message carries its order and product lines. getList() gives callers a
 * list even when the page is missing.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  物流助手消息数据
 */


public class BeanLogisAssistantList extends BaseResponse {
    public LogisAssistantResponse data;

    /**
     * Returns data.list itself, not a copy, so edits to the result change the response. The empty
     * case returns a new list on each call, and that list is never stored back into data.
     */
    public List<LogisAssistantListInfo> getList(){

        ArrayList<LogisAssistantListInfo> list = new ArrayList<LogisAssistantListInfo>();
        if ((data == null) || ListUtils.isEmpty(data.list)) {
            return list;
        }

        return data.list;
    }


    /**
     * Inner class, so its instances are tied to an enclosing BeanLogisAssistantList. The paging
     * ints read as 0 when absent.
     */
    public class LogisAssistantResponse{
        public int pageNo;
        public int pageSize;
        public int totalNum;
        public int totalPages;
        public ArrayList<LogisAssistantListInfo> list;
    }

    /**
     * isRead is the only numeric field and reads as 0 when absent. Times stay raw strings.
     */
    public  static class LogisAssistantListInfo {
        //	content	string 内容
        public String content;
        //	isRead	int 已读标志
        public int isRead;
        //	notifyTime	string 通知时间
        public String notifyTime;
        //	notifyType	string 消息通知分类
        public String notifyType;
        //	realTime	string 显示时间
        public String realTime;
        //	title	string 物流助手标题
        public String title;

        public String orderNo;

        public String packageCode;

        public String createTime;

        public ArrayList<OrderProductInfo> productList;
    }

    /**
     * Every field is a raw string, counts and prices included.
     */
    public  static class OrderProductInfo{
        public String buyCount;
        public String costPrice;
        public String productId;
        public String productName;
        public String productImg;
        public String productCode;
        public String packageCode;
        public String totalFee;
        public String omsPackageCode;
        public String productStr;


    }
}
