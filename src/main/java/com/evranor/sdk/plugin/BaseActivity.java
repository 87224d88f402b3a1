/*
 * Base for SDK pages, exposing itself to subclasses through the field that.
 */
package com.evranor.sdk.plugin;

import android.app.Activity;

public class BaseActivity extends Activity {
	/** 插件页面中代表自身的 Activity */
	protected Activity that = this;
}
