package event;

/**
 * 支付完成的事件：收到的页面刷新自己的列表
 */
public class PayCallback {
}
