/*
 * Checks that the app settings helpers keep what they set. A fresh Robolectric app starts from the
 * defaults, and the setters write into the private "app_info" preferences. The getters and the
 * derived login and privacy checks then read the new values back, and logging out clears the
 * session but keeps the login record.
 */
package com.dranerel.commonbusinesslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranerel.commonbusinesslib.constants.HostStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilTest {

    @Test
    public void storedSettingsAreWrittenWhereANewReadFindsThem() {
        // Each Robolectric test gets a fresh application with empty preferences, so these are the
        // values with nothing stored yet.
        assertTrue(AppInfoUtil.isFirstAccess());
        assertFalse(AppInfoUtil.isTermsAgreed());
        assertTrue(AppInfoUtil.shouldShowPrivacyPolicy());
        assertFalse(AppInfoUtil.isLogin());

        AppInfoUtil.setFirstAccess(false);
        AppInfoUtil.setTermsAgreed(true);
        AppInfoUtil.setXToken("t-1");
        AppInfoUtil.setUin("u-1");
        AppInfoUtil.setHasLoginRecord(true);
        AppInfoUtil.setHostStatus(HostStatus.DEBUG);

        // Opening the "app_info" preferences directly shows that the values were written under
        // these keys, not only held by the getters.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("app_info", Context.MODE_PRIVATE);
        assertFalse(stored.getBoolean("firstAccess", true));
        assertTrue(stored.getBoolean("termsAgreed", false));
        assertEquals("t-1", stored.getString("xToken", ""));
        assertFalse(AppInfoUtil.shouldShowPrivacyPolicy());
        // With both the token and the uin set, isLogin turns true, and getUserId gives back the
        // uin value "u-1".
        assertTrue(AppInfoUtil.isLogin());
        assertEquals("u-1", AppInfoUtil.getUserId());
        assertEquals(HostStatus.DEBUG, AppInfoUtil.getHostStatus());

        // logging out drops the session but keeps the login record
        AppInfoUtil.setLoginState(false);
        assertFalse(AppInfoUtil.isLogin());
        // After logout the uin reads back as the empty string, while hasLoginRecord stays true.
        assertEquals("", AppInfoUtil.getUin());
        assertTrue(AppInfoUtil.hasLoginRecord());
    }
}
