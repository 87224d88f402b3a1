/*
 * Resolves drawables by name in one package's resources, both of which init stores in static
 * fields.
 */
package com.evranor.core.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ResourceHelper {
    private static Resources resources;
    private static String packageName;

    /**
     * Must run before getDrawable can find anything.
     */
    public static void init(Resources resources, String packageName) {
        ResourceHelper.resources = resources;
        ResourceHelper.packageName = packageName;
    }

    // 按名称取 drawable；未初始化、名称为空或找不到时返回 null
    public static Drawable getDrawable(String name) {
        if (resources == null || TextUtils.isEmpty(name))
            return null;
        // getIdentifier returns 0 when no drawable of that name exists in packageName, which maps
        // to null; e.g. name icon looks up drawable/icon.
        int id = resources.getIdentifier(name, "drawable", packageName);
        if (id == 0)
            return null;
        return resources.getDrawable(id);
    }
}
