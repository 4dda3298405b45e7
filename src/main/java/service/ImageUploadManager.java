/*
 * Asks UserCenterService for an upload token or posts a Base64 image, enqueueing each call through
 * ApiClient; no state is kept.
 */
package service;

import com.lordadex.android.template.api.UserCenterService;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.bean.BeanImageUpload;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;

/**
 * 图片上传（UserCenterService）：上传token以BeanGetImageToken发出（页面拿它经七牛的UploadManager上传，
 * 配置见AppConstants.getUploadConfiguration）；Base64图片上传到服务器，图片地址以BeanImageUpload发出，
 * extra为调用方的tag
 */
public class ImageUploadManager {

    private static final ImageUploadManager INSTANCE = new ImageUploadManager();

    public static ImageUploadManager getInstance() {
        return INSTANCE;
    }

    private UserCenterService service() {
        return ApiClient.getInstance().create(UserCenterService.class);
    }

    /**
     * 取上传图片的token
     */
    public void requestImageToken() {
        ApiClient.getInstance().enqueue(service().getImageToken(), BeanGetImageToken.class, null);
    }

    /**
     * 上传一张Base64编码的图片
     */
    public void upload(String base64, Object tag) {
        // A fresh map per call holds the image under the key imgFile, so uploads never share
        // parameters. The tag identifies which upload a BeanImageUpload answers.
        Map<String, Object> params = new HashMap<>();
        params.put("imgFile", base64);
        ApiClient.getInstance().enqueue(service().uploadImage(params), BeanImageUpload.class, tag);
    }
}
