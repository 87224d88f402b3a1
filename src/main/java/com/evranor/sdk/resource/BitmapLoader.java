/*
 * Finds a drawable with the given name in the app's own package and decodes it, giving null for a
 * null context or an unknown name.
 */
package com.evranor.sdk.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	// SDK 自带的同名图片, 没有则为 null
	public static Bitmap load(Context context, String name) {
		if (context == null)
			return null;
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}
}
