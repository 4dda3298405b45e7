package api;

import com.lordadex.android.template.api.UserCenterService;
import com.lordadex.android.template.bean.BeanGetImageToken;

/**
 * 上传服务请求（UserCenterService）：取上传图片的token，结果为BeanGetImageToken
 */
public class UploadService {

    private static final UploadService INSTANCE = new UploadService();

    public static UploadService getInstance() {
        return INSTANCE;
    }

    public void requestImageToken() {
        ApiClient.getInstance().enqueue(ApiClient.getInstance().create(UserCenterService.class).getImageToken(),
                BeanGetImageToken.class, null);
    }
}
