/*
 * Turns each DistHaveShareService call into a request passed to ApiClient.enqueue with its reply
 * bean and a null tag. Listing, deleting, re-sharing and per-share income are separate calls. The
 * class keeps no state, so any share id must be supplied by the caller on every call.
 */
package api;

import com.dranerel.distribution.api.DistHaveShareService;
import com.dranerel.distribution.bean.BeanDeleteSharedEssay;
import com.dranerel.distribution.bean.BeanHaveShare;
import com.dranerel.distribution.bean.BeanIncomeOrderList;
import com.dranerel.distribution.bean.BeanIncomeStatisticsProduct;
import com.dranerel.distribution.bean.BeanShareAgain;

/**
 * 已分享请求（DistHaveShareService）：分享列表、删除分享、重新分享、商品收益，结果以对应的bean发出
 */
public class DistShareApi {

    private static final DistShareApi INSTANCE = new DistShareApi();

    public static DistShareApi getInstance() {
        return INSTANCE;
    }

    private DistHaveShareService service() {
        return ApiClient.getInstance().create(DistHaveShareService.class);
    }

    /**
     * 已分享列表
     */
    public void getHaveShareList(String shareType, String sortType, int startNum, int pageSize) {
        ApiClient.getInstance().enqueue(service().getHaveShare(shareType, sortType, startNum, pageSize),
                BeanHaveShare.class, null);
    }

    /**
     * 删除分享（多个id由调用方拼好）
     */
    public void deleteShare(String shareIds) {
        // shareIds goes out as one string. This class neither splits nor checks it, so an empty
        // string is sent as is.
        ApiClient.getInstance().enqueue(service().deleteSharedEssay(shareIds), BeanDeleteSharedEssay.class, null);
    }

    /**
     * Second name for deleteShare, on the same path.
     */
    public void deleteEssays(String shareIds) {
        deleteShare(shareIds);
    }

    /**
     * 重新分享
     */
    public void reportShare(String shareId) {
        ApiClient.getInstance().enqueue(service().shareAgain(shareId), BeanShareAgain.class, null);
    }

    /**
     * 商品收益统计
     */
    public void requestIncomeStatistics(String shareId) {
        // The shareId is forwarded unchanged, and the order list below takes a separate content
        // string instead, so nothing links the two requests here.
        ApiClient.getInstance().enqueue(service().getIncomeStatistics(shareId), BeanIncomeStatisticsProduct.class, null);
    }

    /**
     * 商品收益的订单列表
     */
    public void requestIncomeOrderList(String content, int startNum, int pageSize) {
        ApiClient.getInstance().enqueue(service().getIncomeList(content, startNum, pageSize), BeanIncomeOrderList.class, null);
    }
}
