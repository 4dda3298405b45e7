// Stand-in for the Tencent captcha SDK's TCaptchaVerifyListener: the callback the app's screens implement.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
