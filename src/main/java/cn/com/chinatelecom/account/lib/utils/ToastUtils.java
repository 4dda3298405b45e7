/*
 * Shows a message as a short-duration toast in the given context.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 登录页面的提示
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
