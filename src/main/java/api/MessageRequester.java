/*
 * Sends DistMessageService requests: one for the message center and three paged lists, each passed
 * to ApiClient.enqueue with its own bean and a null tag. Nothing is stored between calls.
 */
package api;

import com.dranerel.distribution.api.DistMessageService;
import com.dranerel.distribution.bean.DistBeanMessageCenter;
import com.dranerel.distribution.bean.DistBeanMessageFortune;
import com.dranerel.distribution.bean.DistBeanMessageOrder;
import com.dranerel.distribution.bean.DistBeanMessageSystem;

/**
 * 消息请求（DistMessageService）：消息中心和系统、订单、财务消息列表，结果以对应的bean发出
 */
public class MessageRequester {

    private static final MessageRequester INSTANCE = new MessageRequester();

    public static MessageRequester getInstance() {
        return INSTANCE;
    }

    private DistMessageService service() {
        return ApiClient.getInstance().create(DistMessageService.class);
    }

    /**
     * 消息中心
     */
    public void requestMessageCenter() {
        ApiClient.getInstance().enqueue(service().showMessageCenter(), DistBeanMessageCenter.class, null);
    }

    /**
     * 系统消息
     */
    public void requestSystemMessages(int startNum) {
        // startNum is the only paging value, and no page size is passed from here.
        ApiClient.getInstance().enqueue(service().showSystemMessageList(startNum), DistBeanMessageSystem.class, null);
    }

    /**
     * 订单消息
     */
    public void requestOrderMessages(int startNum) {
        // Same paging as requestSystemMessages, with a different bean class.
        ApiClient.getInstance().enqueue(service().showOrderMessageList(startNum), DistBeanMessageOrder.class, null);
    }

    /**
     * 财务消息
     */
    public void requestFortuneMessages(int startNum) {
        // Same paging again. Each of the three lists has its own bean class, so their replies stay
        // distinct without a tag.
        ApiClient.getInstance().enqueue(service().showFortuneMessageList(startNum), DistBeanMessageFortune.class, null);
    }
}
