/*
 * Wraps the default EventBus so that registering twice, registering an object with no event
 * methods, and unregistering an unknown object do not throw.
 */
package com.dranerel.lib.base.utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * EventBus的注册、注销和发送
 */
public class EventBusUtils {

    /**
     * 注册页面；已注册的不再注册，没有onEvent方法的页面只记日志
     */
    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            // EventBus throws EventBusException when the subscriber has no onEvent methods; that
            // case is logged as a warning instead.
            bus.register(subscriber);
        } catch (EventBusException e) {
            LogUtil.warn("EventBusUtils", e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
