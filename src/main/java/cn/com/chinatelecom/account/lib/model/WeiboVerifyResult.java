/*
 * Holds the uid and nickName from a token check; parse reads them from the response, and
 * toJSONObject writes the same keys back onto the base result.
 */
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博token验证的结果
 */
public class WeiboVerifyResult extends BaseResultSerializable {

    public String uid;// 微博用户ID
    public String nickName;// 微博昵称

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = getBaseResult();
        try {
            result.put("uid", uid);
            result.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WeiboVerifyResult parse(JSONObject resp) {
        // A null response leaves the fields untouched and returns this.
        if (resp != null) {
            setBaseResult(resp);
            // optString turns a missing uid into an empty string.
            uid = resp.optString("uid");
            nickName = resp.optString("nickName");
        }
        return this;
    }
}
