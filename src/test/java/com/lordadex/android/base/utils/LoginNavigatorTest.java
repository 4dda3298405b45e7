/*
 * Robolectric tests of the login gate in LoginNavigator. With no token, both toLogin and openCart
 * start the login screen, which the test names only by its class string. With a token, toLogin
 * starts nothing and openCart opens the scan-code-buy cart with the given store code. Login state
 * lives in AppInfoUtil, so tearDown clears it after every test.
 */
package com.lordadex.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 需要登录的地方：没有token的用户去登录页，已登录的用户放行
 */
@RunWith(RobolectricTestRunner.class)
public class LoginNavigatorTest {

    private static final String LOGIN = "com.lordadex.android.template.user.activity.LoginActivity";

    private Activity screen;

    @Before
    public void setUp() {
        // A fresh host activity for each test, so intents popped from its shadow come only from
        // that test's calls.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppInfoUtil.clearLoginInfo();
    }

    @Test
    public void userWithoutTokenGoesToLogin() {
        AppInfoUtil.clearLoginInfo();

        LoginNavigator.toLogin(screen, true);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LOGIN, login.getComponent().getClassName());
        // Passing true to toLogin is expected to tag the login intent with this enter flag.
        assertEquals("ENTER_FROM_FINISH", login.getStringExtra("ENTER_FLAG"));

        // 扫码购的购物车也先去登录
        LoginNavigator.openCart(screen, "S1001", "人民广场店");
        // openCart applies the same gate, so without a token it also lands on the login screen.
        assertEquals(LOGIN, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserIsLetThrough() {
        AppInfoUtil.setXToken("token-1");

        LoginNavigator.toLogin(screen, true);
        // A token is present, so the gate lets the user through and nothing is launched.
        assertNull(shadowOf(screen).getNextStartedActivity());

        LoginNavigator.openCart(screen, "S1001", "人民广场店");
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.lordadex.android.scancodebuy.activity.ScanCodeBuyCartActivity", cart.getComponent().getClassName());
        // The cart receives the store code under the EXTRA_STORE_CODE key.
        assertEquals("S1001", cart.getStringExtra("EXTRA_STORE_CODE"));
    }
}
