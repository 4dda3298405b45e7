/*
 * Singleton wrapper for two user-center calls. The online-service query is enqueued on ApiClient
 * with BeanOnlineService as its answer type. The real-name update is handed whole to
 * ApiClient.submitRealNameCertificate, which builds that request itself. Both calls pass the
 * caller's tag through unchanged.
 */
package api;

import com.lordadex.android.template.api.UserCenterService;
import com.lordadex.android.template.bean.BeanOnlineService;

import java.util.Map;

/**
 * 用户服务请求（UserCenterService）：在线客服的服务时间、修改实名信息；extra为调用方的tag
 */
public class UserService {

    private static final UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }

    private UserCenterService service() {
        return ApiClient.getInstance().create(UserCenterService.class);
    }

    /**
     * 在线客服的服务时间，结果为BeanOnlineService
     */
    public void requestOnlineService(Object tag) {
        ApiClient.getInstance().enqueue(service().getOnlineService(), BeanOnlineService.class, tag);
    }

    /**
     * 修改实名信息（身份证照片、姓名），结果为BaseResponse
     */
    public void modifyCertificate(Map<String, Object> params, Object tag) {
        ApiClient.getInstance().submitRealNameCertificate(params, tag);
    }
}
