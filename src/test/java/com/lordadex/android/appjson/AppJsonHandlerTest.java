/*
 * Robolectric tests that hand AppJsonHandler hand-built AppJson actions and check which screen it
 * starts, and with which extras. Each test reads the launch from the shadow of a plain host
 * Activity. The scan-code-buy case first saves a token and a store through AppInfoUtil and
 * LocalStoreUtils, because that action carries no extras of its own.
 */
package com.lordadex.android.appjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * 网页、首页模块的app动作打开它对应的页面
 */
@RunWith(RobolectricTestRunner.class)
public class AppJsonHandlerTest {

    /**
     * Builds an AppJson of the given type whose extra map is filled from alternating key/value
     * arguments. For example, action(100, "url", u, "title", t) gives {url=u, title=t}. An odd
     * argument count reads past the end and throws. action(116) leaves the map empty but non-null.
     */
    private static AppJson action(int type, String... keyValues) {
        AppJson json = new AppJson();
        json.type = type;
        json.extra = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.extra.put(keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    @Test
    public void webPageActionOpensTheWebScreenWithItsUrlAndTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:18080/h5/a1.html";

        // handleJson returns true when it recognises the type. The third argument is null in every
        // test here.
        assertTrue(AppJsonHandler.handleJson(activity, action(100, "url", url, "title", "夏日清凉节"), null));

        // getNextStartedActivity pops the launched intent, so a second call would not see it
        // again.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        assertEquals("夏日清凉节", started.getStringExtra("EXTRA_TITLE"));
    }

    @Test
    public void scanCodeBuyActionOpensTheSavedStore() {
        // The action below has no extras, so the expected store code S1001 can only come from this
        // saved store.
        AppInfoUtil.setXToken("tk-1");
        LocalStoreUtils.setStoreCode("S1001");
        LocalStoreUtils.setStoreName("人民广场店");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(AppJsonHandler.handleJson(activity, action(116), null));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCodeBuyMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S1001", started.getStringExtra(ScanCodeBuyMainActivity.STORE_CODE_EXTRA));
    }

    @Test
    public void unknownActionOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Both an unrecognised type and an empty action string must return false and launch
        // nothing, which the null check below confirms.
        assertFalse(AppJsonHandler.handleJson(activity, action(99999), null));
        assertFalse(AppJsonHandler.handle(activity, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
