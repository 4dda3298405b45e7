/*
 * Abstract application base that publishes the application context through a static field and
 * drops Fresco's in-memory image caches when the system reports low memory.
 */
package com.dranerel.commonbusinesslib.base.application;

import android.app.Application;
import android.content.Context;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.facebook.drawee.backends.pipeline.Fresco;

public abstract class BaseApplication extends Application {

	/**
	 * Null until onCreate runs, so getAppContext returns null before then.
	 */
	public static Context appContext;

	public boolean debugHost;

	protected boolean ready;

	public BaseApplication() {
		super();
		// Set in the constructor, before onCreate, as the inverse of AppConstants.HOST_STATUS.
		debugHost = !AppConstants.HOST_STATUS;
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Fresco.getImagePipeline().clearMemoryCaches();
	}
}
