/*
 * Sends share-related calls through DistShareService. Each method enqueues one request via
 * ApiClient with the bean class its response becomes and no extra, and nothing is kept between
 * calls.
 */
package manager;

import com.dranerel.distribution.api.DistShareService;
import com.dranerel.distribution.bean.DistBeanShareEssay;
import com.dranerel.distribution.bean.DistBeanShareImgs;
import com.dranerel.distribution.bean.DistBeanShareProduct;
import com.dranerel.distribution.bean.DistBeanShowMallCard;

import api.ApiClient;

/**
 * 分享请求（DistShareService）：记录商品、文章的分享渠道，查看店铺名片，商品多图分享的图片，
 * 结果以对应的bean发出
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private DistShareService service() {
        return ApiClient.getInstance().create(DistShareService.class);
    }

    /**
     * 商品分享
     */
    public void recordShare(String itemCode, String channel) {
        // itemCode and channel go through unchanged. recordShare and reportShare differ only in
        // the endpoint and the bean, DistBeanShareProduct versus DistBeanShareEssay.
        ApiClient.getInstance().enqueue(service().shareProduct(itemCode, channel), DistBeanShareProduct.class, null);
    }

    /**
     * 文章分享
     */
    public void reportShare(String eid, String channel) {
        ApiClient.getInstance().enqueue(service().shareEssay(eid, channel), DistBeanShareEssay.class, null);
    }

    /**
     * 查看店铺名片
     */
    public void refresh() {
        // Named refresh, but it only fetches the shop card; it takes no arguments and requests the
        // card again every time.
        ApiClient.getInstance().enqueue(service().showShopCard(), DistBeanShowMallCard.class, null);
    }

    /**
     * 商品多图分享：商品的图片和短链接
     */
    public void requestShareImgs(String itemCode, String channel) {
        ApiClient.getInstance().enqueue(service().shareImgs(itemCode, channel), DistBeanShareImgs.class, null);
    }
}
