/*
 * Boots the application Robolectric builds from the manifest and checks that start-up left it
 * registered as BaseApplication's app context, with Fresco initialised and a non-empty app_name
 * string.
 */
package com.lordadex.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopApplicationTest {

    @Test
    public void applicationStartsFromTheManifest() {
        ShopApplication app = (ShopApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getAppContext());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(app.getString(R.string.app_name).length() > 0);
    }
}
