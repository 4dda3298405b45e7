/*
 * Holds the openId, unionId and nickName from a token or code check. parse reads them from a JSON
 * response, and toJSONObject writes them back onto the base result object.
 */
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信token或code验证的结果
 */
public class WeChatVerifyResult extends BaseResultSerializable {

    public String openId;// 微信openId
    public String unionId;// 微信unionId
    public String nickName;// 微信昵称

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = getBaseResult();
        try {
            result.put("openId", openId);
            result.put("unionId", unionId);
            result.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WeChatVerifyResult parse(JSONObject resp) {
        // A null response changes nothing and still returns this.
        if (resp != null) {
            setBaseResult(resp);
            // Absent keys become empty strings, not null.
            openId = resp.optString("openId");
            unionId = resp.optString("unionId");
            nickName = resp.optString("nickName");
        }
        return this;
    }
}
