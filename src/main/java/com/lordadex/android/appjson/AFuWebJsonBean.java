/*
 * Immutable event that carries one of the three TYPE_ constants to the host page. The type is
 * fixed in the constructor and read straight from the public final field, and nothing checks that
 * it is one of the three.
 */
package com.lordadex.android.appjson;

/**
 * 订单网页（AFuWebFragment）发给所在页面的事件：隐藏标题栏与tab、恢复显示、关闭页面
 */
public class AFuWebJsonBean {

    /**
     * 网页全屏显示（订单详情）：隐藏标题栏与tab
     */
    public static final int TYPE_ORDER_DES = 1;

    /**
     * 恢复显示标题栏与tab
     */
    public static final int TYPE_NORMAL_SHOW = 2;

    /**
     * 网页已无可返回的页面：关闭所在页面
     */
    public static final int TYPE_FINISH = 3;

    public final int type;

    public AFuWebJsonBean(int type) {
        this.type = type;
    }
}
