/*
 * A URL span drawn in a fixed colour that also carries a pressed colour for callers to read.
 */
package com.evranor.core.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class LinkSpan extends URLSpan {
    private final int normalColor;
    private final int pressedColor;

    public LinkSpan(String url, int normalColor, int pressedColor) {
        super(url);
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // super sets the link colour and underline; the colour is then overridden, so the
        // underline stays but the widget's link colour is not used.
        super.updateDrawState(paint);
        paint.setColor(normalColor);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    // The span covers the URL text it replaces.
    public int length() {
        // E.g. URL abc gives 3.
        return getURL().length();
    }
}
