/*
 * Sends three GrouponService requests, each passed to ApiClient.enqueue with its reply bean and a
 * null tag. The class keeps no state, and each method builds its call only from its own argument.
 */
package api;

import com.lordadex.android.template.api.GrouponService;
import com.lordadex.android.template.bean.BeanGrouponDetail;
import com.lordadex.android.template.bean.BeanGrouponList;
import com.lordadex.android.template.bean.BeanGrouponOrder;
import com.lordadex.android.template.bean.param.ParamGrouponSearch;

import java.util.Map;

/**
 * 拼团请求（GrouponService）：结果以BeanGrouponList、BeanGrouponOrder、BeanGrouponDetail发出
 */
public class GrouponApi {

    private static final GrouponApi INSTANCE = new GrouponApi();

    public static GrouponApi getInstance() {
        return INSTANCE;
    }

    private GrouponService service() {
        return ApiClient.getInstance().create(GrouponService.class);
    }

    /**
     * 拼团商品列表，从startNum起（0为第一页）
     */
    public void queryGrouponList(int startNum) {
        ApiClient.getInstance().enqueue(service().fetchGrouponList(startNum), BeanGrouponList.class, null);
    }

    /**
     * The search object goes to fetchGrouponOrders as given; this class reads none of its fields.
     */
    public void queryGrouponOrders(ParamGrouponSearch param) {
        ApiClient.getInstance().enqueue(service().fetchGrouponOrders(param), BeanGrouponOrder.class, null);
    }

    /**
     * 开团、参团详情，参数id为开团id
     */
    public void request(Map<String, Object> params) {
        // The map is passed unchanged, so the caller must put the id under the key the service
        // expects.
        ApiClient.getInstance().enqueue(service().fetchGrouponDetail(params), BeanGrouponDetail.class, null);
    }
}
