package com.evranor.sdk.plugin.internal;

import android.content.Intent;

/**
 * 打开插件中某个 Activity 的 Intent; SDK 与游戏打包在一起, 插件包名只作标识
 */
public class MyIntent extends Intent {
	private final String className;

	public MyIntent(String pluginPackage, String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
