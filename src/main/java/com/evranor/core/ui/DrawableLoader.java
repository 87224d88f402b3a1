/*
 * Looks drawables up by name in a static map, returning null for names not in it.
 */
package com.evranor.core.ui;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class DrawableLoader {
    // SDK 保存的图片，按名称索引
    private static final HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();

    public static Drawable getDrawable(String name) {
        return drawables.get(name);
    }
}
