/*
 * Sends three MessageService requests through ApiClient.enqueue, each with a null tag. Arguments
 * pass through unchanged: a param object, a map, or a notice type string.
 */
package api;

import com.lordadex.android.template.api.MessageService;
import com.lordadex.android.template.bean.BeanGrouponNotice;
import com.lordadex.android.template.bean.BeanJPushToken;
import com.lordadex.android.template.bean.BeanOpenAd;
import com.lordadex.android.template.bean.param.ParamAds;

import java.util.Map;

/**
 * 消息请求（MessageService）：开屏广告（BeanOpenAd）、推送别名（BeanJPushToken）、公告（BeanGrouponNotice）
 */
public class MessageApi {

    private static final MessageApi INSTANCE = new MessageApi();

    public static MessageApi getInstance() {
        return INSTANCE;
    }

    private MessageService service() {
        return ApiClient.getInstance().create(MessageService.class);
    }

    public void loadAds(ParamAds param) {
        ApiClient.getInstance().enqueue(service().fetchOpenAd(param), BeanOpenAd.class, null);
    }

    public void bindAlias(Map<String, Object> params) {
        // The map is forwarded as is, so the keys the service needs are set by the caller.
        ApiClient.getInstance().enqueue(service().bindAlias(params), BeanJPushToken.class, null);
    }

    /**
     * 公告，如拼团的"GN"
     */
    public void queryNotice(String noticeType) {
        // noticeType is not checked, so any string, including null, reaches fetchNotice.
        ApiClient.getInstance().enqueue(service().fetchNotice(noticeType), BeanGrouponNotice.class, null);
    }
}
