/*
 * Single shared service that builds HomeService calls through ApiClient and queues each one with
 * the bean class its response becomes and an optional tag. No method returns a result. The only
 * state is activityId: requestProducts reads it to choose between an activity's products and the
 * user channel, setActivityId sets it, and clear resets it.
 */
package request;

import android.text.TextUtils;

import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.lordadex.android.template.api.HomeService;
import com.lordadex.android.template.bean.BeanAppUpdate;
import com.lordadex.android.template.bean.BeanHomeMain;
import com.lordadex.android.template.bean.BeanHomeSeckillResponse;
import com.lordadex.android.template.bean.BeanModele;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanProductMainList;
import com.lordadex.android.template.bean.BeanShoppingChannelInfo;
import com.lordadex.android.template.bean.BeanThemeSkin;
import com.lordadex.android.template.bean.BeanUserChannelInfo;
import com.lordadex.android.template.bean.param.ParamUpdate;

import java.util.Map;

import api.ApiClient;

/**
 * 首页、频道和活动商品的请求（HomeService），以及app配置、更新检查、终端信息。
 * 记住用户所属渠道的活动id：requestProducts有id时直接取该活动的商品，没有时先取用户所属渠道
 * （BeanUserChannelInfo，页面收到后setActivityId）
 */
public class ProductRequestManager {

    /**
     * Eagerly created, so every caller of getInstance shares the same remembered activityId.
     */
    private static final ProductRequestManager INSTANCE = new ProductRequestManager();

    /**
     * Both null and "" count as unknown, because requestProducts checks it with TextUtils.isEmpty.
     */
    private String activityId;

    public static ProductRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls ApiClient.create on every request; this class keeps no HomeService of its own.
     */
    private HomeService service() {
        return ApiClient.getInstance().create(HomeService.class);
    }

    /**
     * app配置，结果为BeanAppPatch
     */
    public void requestConfig(String versionName) {
        // A null tag means the response carries no caller tag.
        ApiClient.getInstance().enqueue(service().fetchConfig(versionName), BeanAppPatch.class, null);
    }

    public void checkUpdate(ParamUpdate param) {
        ApiClient.getInstance().enqueue(service().checkUpdate(param), BeanAppUpdate.class, null);
    }

    /**
     * 上报终端，结果为该终端的皮肤BeanThemeSkin
     */
    public void reportTerminal(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(service().reportTerminal(params), BeanThemeSkin.class, null);
    }

    public void requestHomeMain() {
        ApiClient.getInstance().enqueue(service().fetchHomeMain(), BeanHomeMain.class, null);
    }

    /**
     * 直邮或关税的模块，返回的BeanModele带上type作tag
     */
    public void requestModule(String type) {
        // The module type is passed as the tag, so a page that asks for several types can tell
        // which type each BeanModele answers.
        ApiClient.getInstance().enqueue(service().fetchModule(type), BeanModele.class, type);
    }

    /**
     * 活动的商品，返回的BeanProductList带上tag
     */
    public void requestProductList(String activityId, Object tag) {
        ApiClient.getInstance().enqueue(service().fetchActivityProducts(activityId), BeanProductList.class, tag);
    }

    public void requestActivityInfo(String activityId) {
        // The same call as requestProductList, with a null tag.
        requestProductList(activityId, null);
    }

    public void requestMainProductList(String activityId, Object tag) {
        ApiClient.getInstance().enqueue(service().fetchMainProducts(activityId), BeanProductMainList.class, tag);
    }

    /**
     * 秒杀商品，参数为开始、结束时间
     */
    public void requestData(Map<String, Object> params, Object tag) {
        // The same BeanHomeSeckillResponse class comes back for any time window; the tag is what
        // separates concurrent windows.
        ApiClient.getInstance().enqueue(service().fetchSeckill(params), BeanHomeSeckillResponse.class, tag);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * 推荐商品：知道活动id时取该活动的商品，否则先取用户所属渠道
     */
    public void requestProducts() {
        // Example: after clear() activityId is null, so this fetches the user channel. After
        // setActivityId("12") it fetches activity 12's products with a null tag.
        if (TextUtils.isEmpty(activityId)) {
            refresh();
        } else {
            requestActivityInfo(activityId);
        }
    }

    /**
     * 重新取用户所属渠道（BeanUserChannelInfo）
     */
    public void refresh() {
        ApiClient.getInstance().enqueue(service().fetchUserChannel(), BeanUserChannelInfo.class, null);
    }

    /**
     * 忘掉记住的活动id，重新取购物车页的频道（BeanShoppingChannelInfo），其活动商品随后再取
     */
    public void clear() {
        // Reset before the request is queued, so a requestProducts made before the channel answer
        // arrives falls back to refresh().
        activityId = null;
        ApiClient.getInstance().enqueue(service().fetchShoppingChannel(), BeanShoppingChannelInfo.class, null);
    }
}
