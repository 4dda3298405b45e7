/*
 * Application start: runs the base setup, initializes Fresco, then sets the inherited ready flag.
 */
package com.lordadex.android;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

/**
 * app的Application：初始化图片库
 */
public class ShopApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        if (getApplicationInfo().nativeLibraryDir == null) {
            // A host without native libraries (the JVM under Robolectric): Fresco decodes in Java.
            SoLoader.setInTestMode();
        }
        // Comes after the test-mode switch, so that switch is in place when Fresco starts; ready
        // is set only after both.
        Fresco.initialize(this);
        ready = true;
    }
}
