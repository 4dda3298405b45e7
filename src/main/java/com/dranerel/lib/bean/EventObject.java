/*
 * Event passed between pages: a string tag picks the event and an optional object carries its
 * data.
 */
package com.dranerel.lib.bean;

/**
 * 页面之间通过EventBus传递的事件：TAG区分事件，obj带数据
 */
public class EventObject {

    public String TAG;

    public Object obj;

    public static EventObject create(String tag) {
        // obj stays null.
        return create(tag, null);
    }

    public static EventObject create(String tag, Object obj) {
        EventObject event = new EventObject();
        event.TAG = tag;
        event.obj = obj;
        return event;
    }
}
