/*
 * Holds the account profile returned by a user-info query. parse copies six string fields from the
 * response after the base fields, and toJSONObject writes them back under the same keys, so the
 * two round-trip.
 */
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户数据的结果
 */
public class QueryUserInfoResult extends BaseResultSerializable {

    public String openId;// 天翼帐号的唯一标识
    public String userId;// 天翼帐号ID
    public String userName;// 天翼帐号名称
    public String nickName;// 昵称
    public String userIconUrl;// 用户头像
    public String mobileName;// 手机号

    @Override
    public JSONObject toJSONObject() {
        // The profile keys are added onto the object from getBaseResult, so base and profile
        // fields share one level.
        JSONObject result = getBaseResult();
        try {
            result.put("openId", openId);
            result.put("userId", userId);
            result.put("userName", userName);
            result.put("nickName", nickName);
            result.put("userIconUrl", userIconUrl);
            result.put("mobileName", mobileName);
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public QueryUserInfoResult parse(JSONObject resp) {
        // A null response leaves all fields unchanged and returns this.
        if (resp != null) {
            setBaseResult(resp);
            // Missing keys become empty strings through optString, never null.
            openId = resp.optString("openId");
            userId = resp.optString("userId");
            userName = resp.optString("userName");
            nickName = resp.optString("nickName");
            userIconUrl = resp.optString("userIconUrl");
            mobileName = resp.optString("mobileName");
        }
        return this;
    }
}
