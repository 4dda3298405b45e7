/*
 * Singleton that fires the order-confirmation address requests through ApiClient. Each call
 * rebuilds the OrderAddressService proxy so the current host applies, and results arrive only as
 * EventBus posts with no tag.
 */
package api;

import com.lordadex.android.template.api.OrderAddressService;
import com.lordadex.android.template.bean.BeanAddrInfo;
import com.lordadex.android.template.bean.BeanUpdateId;
import com.lordadex.android.template.bean.ShopListResponse;

import java.util.Map;

/**
 * 确认订单页的收货地址请求（OrderAddressService）：地址以BeanAddrInfo发出（data为空表示还没有地址），
 * 补填身份证以BeanUpdateId发出，预约自提门店以ShopListResponse发出
 */
public class AddressManager {

    private static final AddressManager INSTANCE = new AddressManager();

    public static AddressManager getInstance() {
        return INSTANCE;
    }

    private OrderAddressService service() {
        return ApiClient.getInstance().create(OrderAddressService.class);
    }

    /**
     * 不用已有的地址，重新取默认收货地址
     */
    public void clearAddressCache() {
        // Holds no cache itself. It sends fetchDefaultAddress, whose result type BeanAddrInfo is
        // shared with selectAddress and AddressApi.getAddressInfo, so subscribers can't tell these
        // three apart by type or extra.
        ApiClient.getInstance().enqueue(service().fetchDefaultAddress(), BeanAddrInfo.class, null);
    }

    /**
     * 选择收货地址（参数aid）
     */
    public void selectAddress(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(service().selectAddress(params), BeanAddrInfo.class, null);
    }

    public void updateReceiverIdCard(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(service().updateReceiverIdCard(params), BeanUpdateId.class, null);
    }

    /**
     * 预约自提的提货人与门店
     */
    public void loadAppointAddress() {
        // Result is ShopListResponse, a type no other request here emits.
        ApiClient.getInstance().enqueue(service().fetchAppointShops(), ShopListResponse.class, null);
    }
}
