package api;

import com.dranerel.distribution.api.DistImageService;
import com.dranerel.distribution.bean.BeanImageUpload;

/**
 * 图片上传（DistImageService）：结果以BeanImageUpload发出，extra为调用方的tag
 */
public class ImageUploader {

    private static final ImageUploader INSTANCE = new ImageUploader();

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    private DistImageService service() {
        return ApiClient.getInstance().create(DistImageService.class);
    }

    public void upload(String imgFile, String imgType, Object tag) {
        ApiClient.getInstance().enqueue(service().imageUpload(imgFile, imgType), BeanImageUpload.class, tag);
    }

    public void uploadImage(String imgFile, String imgType, Object tag) {
        upload(imgFile, imgType, tag);
    }
}
