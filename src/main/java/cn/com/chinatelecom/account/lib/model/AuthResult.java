/*
 * Holds the account and token data returned by login calls and converts it to and from JSON, on
 * top of the result code and message kept by the base class. toJSONObject starts from
 * getBaseResult and adds each field under a key equal to its name. parse reads the same keys back,
 * so an object written by one can be rebuilt by the other.
 */
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录认证接口返回实体信息
 */

public class AuthResult extends BaseResultSerializable {

    public String accessToken;// 访问accessToken
    public long atExpiresIn;// accessToken过期时间
    public String refreshToken;// 刷新token
    public long rfExpiresIn;// refreshToken过期时间
    public String openId;// 天翼帐号的唯一标识
    public String userId;// 天翼帐号ID
    public String userName;// 天翼帐号名称
    public String aliasName;// 天翼帐号别名
    public String nickName;// 天翼帐号昵称
    public String userIconUrl;// 用户头像
    public String userType;// 账号类型
    public String status;// 帐号状态
    public String emailName;//  邮箱
    public String mobileName;// 手机号
    /**
     * Read with optInt, so a missing key leaves 0.
     */
    public int newAccount;// 是否是新帐号
    public int loginType;// 登录方式
    public String loginNum;
    public int type;
    public String mobile;// 手机号

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = getBaseResult();
        // A JSONException is printed, and the partly filled object is still returned rather than
        // null.
        try {
            // JSONObject.put with a null value removes the key, so a null string field is left out
            // of the output.
            result.put("accessToken", accessToken);
            result.put("atExpiresIn", atExpiresIn);
            result.put("refreshToken", refreshToken);
            result.put("rfExpiresIn", rfExpiresIn);
            result.put("openId", openId);
            result.put("userId", userId);
            result.put("userName", userName);
            result.put("aliasName", aliasName);
            result.put("nickName", nickName);
            result.put("userIconUrl", userIconUrl);
            result.put("userType", userType);
            result.put("status", status);
            result.put("emailName", emailName);
            result.put("mobileName", mobileName);
            result.put("newAccount", newAccount);
            result.put("loginType", loginType);
            result.put("loginNum", loginNum);
            result.put("type", type);
            result.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public AuthResult parse(JSONObject resp) {
        // A null resp leaves every field unchanged, including the base class's default code and
        // message.
        if (resp != null) {
            setBaseResult(resp);
            // optString gives "" and optLong and optInt give 0 for a missing key. So a null field
            // left out by toJSONObject comes back from parse as "" rather than null.
            accessToken = resp.optString("accessToken");
            atExpiresIn = resp.optLong("atExpiresIn");
            refreshToken = resp.optString("refreshToken");
            rfExpiresIn = resp.optLong("rfExpiresIn");
            openId = resp.optString("openId");
            userId = resp.optString("userId");
            userName = resp.optString("userName");
            aliasName = resp.optString("aliasName");
            nickName = resp.optString("nickName");
            userIconUrl = resp.optString("userIconUrl");
            userType = resp.optString("userType");
            status = resp.optString("status");
            emailName = resp.optString("emailName");
            mobileName = resp.optString("mobileName");
            newAccount = resp.optInt("newAccount");
            loginType = resp.optInt("loginType");
            loginNum = resp.optString("loginNum");
            type = resp.optInt("type");
            mobile = resp.optString("mobile");
        }
        // Returns this object, so parse can be chained right after construction.
        return this;
    }
}
