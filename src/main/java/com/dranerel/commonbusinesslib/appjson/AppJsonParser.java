/*
 * Turns a link into an AppJson action or null. A link that is itself a JSON object is parsed
 * directly; otherwise the appjson query parameter of a hierarchical URI supplies the JSON. The
 * object must carry a type, and its optional extra object is flattened into a map of strings. Any
 * parse failure is logged and ends in null, so callers never see an exception.
 */
package com.dranerel.commonbusinesslib.appjson;

import android.net.Uri;
import android.text.TextUtils;

import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 解析网页和首页模块链接里带给app的动作（AppJson）。两种写法：
 * <ul>
 * <li>链接本身是json：{"type":603,"extra":{"title":"标题","link":"http://..."}}</li>
 * <li>链接的参数appjson是这样的json（网页地址、js桥跳转的地址都可带），
 * 如 app://json?appjson={"type":909}（参数按url编码）</li>
 * </ul>
 * 其他链接（普通网页地址）返回null，调用方按普通地址打开。
 */
public class AppJsonParser {

    /**
     * 链接里放json的参数名
     */
    public static final String PARAM_APP_JSON = "appjson";

    private static final String KEY_TYPE = "type";
    private static final String KEY_EXTRA = "extra";

    /**
     * 解析链接，不是AppJson时返回null
     */
    public static AppJson parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String json = url.trim();
        // The link was trimmed first, so " {...}" with leading spaces still counts as inline JSON.
        if (!json.startsWith("{")) {
            Uri uri = Uri.parse(json);
            // Opaque URIs such as "mailto:x" have no query part, and getQueryParameter throws on
            // them, so they are rejected before it is called.
            if (uri.isOpaque()) {
                return null;
            }
            // getQueryParameter returns the decoded value, so a url-encoded JSON arrives ready for
            // the JSON parser.
            json = uri.getQueryParameter(PARAM_APP_JSON);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(KEY_TYPE)) {
                return null;
            }
            AppJson appJson = new AppJson();
            // getInt throws JSONException when type is not numeric, and the catch turns that into
            // null; a numeric string such as "603" is still accepted.
            appJson.type = object.getInt(KEY_TYPE);
            // extra is never null on a returned object; it stays an empty map when the JSON has no
            // extra object.
            appJson.extra = new HashMap<>();
            JSONObject extra = object.optJSONObject(KEY_EXTRA);
            if (extra != null) {
                // extra的值都按文字取出（数字、对象转成文字）
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A JSON null is stored as a real null value instead of being turned into
                    // text.
                    appJson.extra.put(key, extra.isNull(key) ? null : extra.optString(key));
                }
            }
            return appJson;
        } catch (JSONException e) {
            LogUtil.debug("AppJsonParser", "not app json: " + url);
            return null;
        }
    }
}
