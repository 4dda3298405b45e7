/*
 * Holder for a session id string, sid, with an empty constructor.
 */
package com.lordadex.android.template.bean.test;

public class TestUserMobile {
    public String sid;

    public TestUserMobile() {
    }
}
