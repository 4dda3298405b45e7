/*
 * Reads an image file into base64 text, then sends it through DistImageService.imageUpload with
 * the caller's tag.
 */
package api;

import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.distribution.api.DistImageService;
import com.dranerel.distribution.bean.BeanImageUpload;

import java.io.IOException;

/**
 * 图片上传（DistImageService）：把本机图片文件的内容以base64作为imgFile发出，
 * 结果以BeanImageUpload发出，extra为调用方的tag
 */
public class ImageUploader {

    private static final ImageUploader INSTANCE = new ImageUploader();

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    private DistImageService service() {
        return ApiClient.getInstance().create(DistImageService.class);
    }

    /**
     * @param imgFile 图片文件的路径，读不出时抛出异常，不发请求
     */
    public void upload(String imgFile, String imgType, Object tag) throws IOException {
        // The conversion runs on the calling thread before the call is built, so a large file
        // holds up the caller until it has been read.
        String content = ImageUploadQueue.getBase64(imgFile);
        ApiClient.getInstance().enqueue(service().imageUpload(content, imgType), BeanImageUpload.class, tag);
    }

    /**
     * Alias of upload, with the same checked exception.
     */
    public void uploadImage(String imgFile, String imgType, Object tag) throws IOException {
        upload(imgFile, imgType, tag);
    }
}
