/*
 * Holds the openId and nickName from a token check; parse fills them from a JSON response, and
 * toJSONObject writes them back onto the base result object.
 */
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ token验证的结果
 */
public class QQVerifyResult extends BaseResultSerializable {

    public String openId;// QQ openId
    public String nickName;// QQ昵称

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = getBaseResult();
        try {
            result.put("openId", openId);
            result.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public QQVerifyResult parse(JSONObject resp) {
        // A null response leaves every field as it was and still returns this, so calls can be
        // chained.
        if (resp != null) {
            setBaseResult(resp);
            // optString gives an empty string for a missing key, so absent fields become empty
            // rather than null.
            openId = resp.optString("openId");
            nickName = resp.optString("nickName");
        }
        return this;
    }
}
