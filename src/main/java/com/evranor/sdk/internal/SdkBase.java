/*
 * Holds the SDK's Android context, current activity and message handler. The context and handler
 * are static, so every constructor call replaces the context that all callers of getAppContext
 * see.
 */
package com.evranor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class SdkBase {
	
	protected static Context appContext;
	public Activity currentActivity;
	
	/** 消息處理的 Handler */
	protected static Handler handler;

	public SdkBase(Context gameContext){
		appContext = gameContext;
	}
	
	/**
	 * Stores the activity but shares its application context rather than the activity itself.
	 */
	public SdkBase(Activity activity) {
		currentActivity = activity;
		appContext = currentActivity.getApplicationContext();
	}
	
	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context appContext) {
		SdkBase.appContext = appContext;
	}
	
	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler handler) {
		SdkBase.handler = handler;
	}
	
}
