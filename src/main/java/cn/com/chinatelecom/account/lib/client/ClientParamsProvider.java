/*
 * Builds the signed form that every service request carries, and sends it by HTTP POST.
 * buildSignedParams merges fixed client fields with the caller's parameters in a sorted map. It
 * signs the unencoded name=value&… text with DataSigner.hmacSha1 and returns the URL-encoded form
 * plus sign. requestPost writes that form as the body and adds a User-Agent built from
 * getUserAgentParams. It returns the answer text, or null when the request fails with an I/O
 * error.
 */
package cn.com.chinatelecom.account.lib.client;

import android.content.Context;

import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.LogConfig;
import cn.com.chinatelecom.account.lib.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 客户端参数与签名请求
 */
public class ClientParamsProvider {

    private static final String TAG = "ClientParamsProvider";

    public static final String SDK_VERSION = "v3.1.9";

    private static final String CLIENT_TYPE = "android";

    /**
     * In milliseconds; used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 追加到登录页面User-Agent里的参数
     */
    public static Map<String, String> getUserAgentParams(Context context) {
        // LinkedHashMap keeps insertion order, so the User-Agent suffix always lists these keys in
        // the same order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("CtaSdkVersion", SDK_VERSION);
        params.put("CtaNetType", NetworkUtils.getNetworkType(context));
        params.put("CtaPackage", context.getPackageName());
        return params;
    }

    /**
     * 签名后的表单：appId、clientType、version、timeStamp加上params，按名字排序连成“名=值&...”，
     * 用appSecret签名放在sign里。值为null的按空串
     */
    public static String buildSignedParams(String appKey, String appSecret, Map<?, ?> params) {
        // TreeMap sorts keys in String order, which fixes the order the signature covers. Caller
        // keys are put after the fixed ones, so a caller key such as timeStamp replaces the fixed
        // value.
        Map<String, String> all = new TreeMap<>();
        all.put("appId", appKey == null ? "" : appKey);
        all.put("clientType", CLIENT_TYPE);
        all.put("version", SDK_VERSION);
        // Current time in milliseconds, so two calls a moment apart produce different forms and
        // signatures.
        all.put("timeStamp", Long.toString(System.currentTimeMillis()));
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                all.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        StringBuilder plain = new StringBuilder();
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
                form.append('&');
            }
            // The signed text uses raw values while the body uses encoded ones: for {a=x y} the
            // signature covers a=x y but the body sends a=x+y.
            plain.append(entry.getKey()).append('=').append(entry.getValue());
            form.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        // sign is added after the loop and outside the sorted map, so it is not part of the signed
        // text.
        form.append("&sign=").append(DataSigner.hmacSha1(plain.toString(), appSecret));
        return form.toString();
    }

    /**
     * 以表单POST签名后的参数，返回答复的正文；连不上时为null
     */
    public static String requestPost(Context context, String url, String appKey, String appSecret,
                                     Map<?, ?> additionalHeaders, Map<?, ?> params) {
        LogConfig.log(TAG, "request: " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("User-Agent",
                    AuthActivityUtils.getUserAgentStringParams(getUserAgentParams(context)).trim());
            if (additionalHeaders != null) {
                for (Map.Entry<?, ?> header : additionalHeaders.entrySet()) {
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(buildSignedParams(appKey, appSecret, params).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Status 400 and above reads the error stream, so error bodies are returned just like
            // successful ones, and the status code itself is not passed on.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can be null when there is no body, which gives the same null answer
            // as a failed connection.
            String answer = in == null ? null : read(in);
            LogConfig.log(TAG, "answer: " + answer);
            return answer;
        } catch (IOException e) {
            LogConfig.log(TAG, "request failed: " + e);
            return null;
        } finally {
            // disconnect runs on every path, after the body has already been read into a String.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops at the first read that returns 0 or -1. The bytes are decoded as
            // UTF-8 only once all are collected, so a multi-byte character split across two
            // buffers stays whole.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
