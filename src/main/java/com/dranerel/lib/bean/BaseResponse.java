/*
 * Common base for response beans: the server's code and desc, plus a caller tag that decides which
 * page handles a given response.
 */
package com.dranerel.lib.bean;

/**
 * 接口返回的基类：每个返回bean都继承它，由EventBus发给页面
 */
public class BaseResponse {

    /**
     * 服务器成功码
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * 请求失败（网络、解析）时的错误码
     */
    public static final int ERROR_CODE = -1;

    public int code;

    public String desc;

    public String requestId;

    /**
     * 调用方的标记（hashCode、class、页面tag），只有标记相同的页面处理这个返回
     */
    public transient Object extra;

    public boolean isSuccessCode() {
        return code == SUCCESS_CODE;
    }

    public boolean isErrorCode() {
        return code == ERROR_CODE;
    }

    /**
     * 未登录（登录失效）：服务器的401
     */
    public boolean isNotLoginCode() {
        return code == 401;
    }

    public boolean isEquals(Object tag) {
        // Two null tags count as a match; otherwise equals on the stored tag decides.
        return extra == null ? tag == null : extra.equals(tag);
    }
}
