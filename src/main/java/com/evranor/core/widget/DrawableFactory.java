package com.evranor.core.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableFactory {

    // A rounded rectangle filled with fillColor and outlined strokeWidth px wide.
    public static GradientDrawable createDrawable(int strokeWidth, int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8.0F);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    // The pressed color while touched, the normal one otherwise.
    public static Drawable createBackground(int normalColor, int pressedColor, int borderColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createDrawable(1, pressedColor, borderColor));
        drawable.addState(new int[0], createDrawable(1, normalColor, borderColor));
        return drawable;
    }
}
