/*
 * Builds share page and image captcha URLs under a host that is cached from AppConstants.getHost
 * on first use. The cache is guarded by the class lock, and reset clears it, so the next call
 * reads the host again. Every parameter is URL-encoded before it is appended.
 */
package com.dranerel.commonbusinesslib.constants;

import android.net.Uri;

/**
 * 分享链接和图片验证码地址，都在当前服务器环境的地址下。
 * 切换服务器环境后调用reset，之后的链接按新环境生成
 */
public class ShareUrlBuilder {

    private static String host;

    /**
     * Fills the cache lazily; after reset, the first caller to get here fetches the current host.
     */
    private static synchronized String host() {
        if (host == null) {
            host = AppConstants.getHost();
        }
        return host;
    }

    /**
     * 清掉记住的服务器地址
     */
    public static synchronized void reset() {
        host = null;
    }

    /**
     * 商品分享页
     *
     * @param itemCode 商品编码
     * @param userId   分享人
     */
    public static String getProductShareUrl(String itemCode, String userId) {
        // Both values are encoded, so an item code that contains "&" stays inside its own
        // parameter.
        return host() + "h5/dist/product.html?itemCode=" + Uri.encode(itemCode) + "&uin=" + Uri.encode(userId);
    }

    /**
     * 文章分享页
     *
     * @param eid    文章id
     * @param userId 分享人
     */
    public static String getEssayShareUrl(String eid, String userId) {
        return host() + "h5/dist/essay.html?eid=" + Uri.encode(eid) + "&uin=" + Uri.encode(userId);
    }

    /**
     * 其他分享页，例如"2000"为商城名片
     *
     * @param type 分享页类型
     * @param uin  分享人
     */
    public static String build(String type, String uin) {
        // type is sent as text, so "2000" goes into the query as-is after encoding.
        return host() + "h5/dist/share.html?type=" + Uri.encode(type) + "&uin=" + Uri.encode(uin);
    }

    /**
     * 图片验证码的图片地址
     */
    public static String buildImageCodeUrl(String imageCodeId) {
        // Unlike the share pages, this path has no "h5/" part.
        return host() + "user/imageCode?imageCodeId=" + Uri.encode(imageCodeId);
    }
}
