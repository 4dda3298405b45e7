/*
 * Computes HMAC-SHA1 signatures keyed by the app secret and returns them as uppercase hex. sign
 * applies this to the app's own package name, and hmacSha1 is also used on its own to check the
 * signed data the login page returns.
 */
package cn.com.chinatelecom.account.lib.client;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 按应用密钥（appSecret）签名：HMAC-SHA1，大写十六进制
 */
public class DataSigner {

    /**
     * 客户端签名：本应用包名的签名，登录页面用它核对调用的应用
     */
    public static String sign(Context context, String appSecret) {
        return hmacSha1(context.getPackageName(), appSecret);
    }

    /**
     * 没有密钥时为空串
     */
    public static String hmacSha1(String content, String appSecret) {
        // Null content or a null or empty secret returns an empty string instead of throwing, so
        // callers always get a non-null String.
        if (content == null || appSecret == null || appSecret.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask b & 0xff turns the signed byte into 0..255, so %02X always gives two
                // digits; byte -1 becomes FF, and the 20-byte digest gives 40 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
