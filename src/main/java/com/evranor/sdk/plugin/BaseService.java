/*
 * Service base whose onBind returns null, so binding yields no interface.
 */
package com.evranor.sdk.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
