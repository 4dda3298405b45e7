/*
 * Singleton that forwards the image-token request to ImageUploadManager; it builds no request
 * itself and returns nothing.
 */
package api;

import service.ImageUploadManager;

/**
 * 上传服务请求（UserCenterService）：取上传图片的token，结果为BeanGetImageToken
 */
public class UploadService {

    private static final UploadService INSTANCE = new UploadService();

    public static UploadService getInstance() {
        return INSTANCE;
    }

    public void requestImageToken() {
        ImageUploadManager.getInstance().requestImageToken();
    }
}
