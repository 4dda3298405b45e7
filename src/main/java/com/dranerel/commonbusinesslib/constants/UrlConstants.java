/*
 * Builds an uploaded image's address by appending the key, unencoded, after "img/" under the
 * current host.
 */
package com.dranerel.commonbusinesslib.constants;

/**
 * 服务器上资源的地址
 */
public class UrlConstants {

    /**
     * 上传成功的图片的地址
     *
     * @param key 上传后存储服务返回的图片key
     */
    public static String getUploadImageUrl(String key) {
        return AppConstants.getHost() + "img/" + key;
    }
}
