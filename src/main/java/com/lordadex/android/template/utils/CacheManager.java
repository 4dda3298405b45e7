/*
 * Keeps one shared CacheManager whose customer-service actions only show the unavailable toast.
 * unreadCount is private and is set nowhere except to 0, so getUnreadCount always returns 0 and
 * both clear methods just reset it.
 */
package com.lordadex.android.template.utils;

import android.content.Context;

import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;

/**
 * 在线客服：打开客服会话、意见反馈，客服未读消息数；退出登录时清掉客服的缓存和用户信息。
 * 客服的聊天服务在这里接不到：打开时提示暂不可用，也没有消息到达，未读数为0。
 */
public class CacheManager {

    private static CacheManager instance;

    private int unreadCount;

    private CacheManager() {
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 打开客服会话
     */
    public void openChat(Context context) {
        ToastUtils.showToast(context, context.getString(R.string.customer_service_unavailable));
    }

    /**
     * 意见反馈，经由客服会话
     */
    public void startFeedback(Context context) {
        // Feedback shows the same toast as openChat.
        openChat(context);
    }

    /**
     * 客服未读消息数
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 清掉客服会话的缓存（消息和未读数）
     */
    public void clear() {
        unreadCount = 0;
    }

    /**
     * 清掉客服里当前用户的信息；下次打开客服时按新登录的用户进入
     */
    public void clearUserData() {
        unreadCount = 0;
    }
}
