/*
 * Callback contract for picking images. Only onError has a default empty body, so implementers
 * must provide the other four methods.
 */
package gallery;

import java.util.List;

/**
 * 相册选图的回调（GalleryUtils）：打开相册时onStart；选好时onSuccess（本地图片路径），
 * 没选时onCancel；最后onFinish。出错时onError
 */
public interface GalleryCallback {

    void onStart();

    void onSuccess(List<String> imagePathList);

    void onCancel();

    void onFinish();

    default void onError() {
    }
}
