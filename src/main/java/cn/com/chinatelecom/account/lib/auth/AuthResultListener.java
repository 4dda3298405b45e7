package cn.com.chinatelecom.account.lib.auth;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

/**
 * 登录页面（AuthActivity）的结果回调
 */
public interface AuthResultListener {

    /**
     * 登录成功，result为0
     */
    void onSuccess(AuthResultModel authResultModel);

    /**
     * 登录失败或取消，result为错误码
     */
    void onFail(AuthResultModel authResultModel);

    /**
     * 用户选择了应用自己的登录方式，由应用处理
     */
    void onCustomDeal();
}
