/*
 * Starts SDK pages by resolving a MyIntent's class name inside the caller's own package.
 */
package com.evranor.sdk.plugin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动 SDK 的页面: SDK 与游戏打包在一起, 页面类在调用方自己的包中
 */
public class PluginManager {
	private static PluginManager instance;

	/**
	 * The context argument is ignored; the first call creates the shared instance.
	 */
	public static PluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public void startPluginActivity(Context context, MyIntent intent) {
		intent.setClassName(context.getPackageName(), intent.getClassName());
		// A non-Activity context has no task of its own, so Android needs FLAG_ACTIVITY_NEW_TASK
		// to start an activity from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
