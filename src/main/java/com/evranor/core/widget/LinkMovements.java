/*
 * Recolours a TextView's links while a touch is down and hands every event on to the base class.
 * Each getInstance call builds a new instance holding its two colours, instead of sharing one.
 */
package com.evranor.core.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

// Shows links in the pressed color while touched.
public class LinkMovements extends LinkMovementMethod {
    private final int normalColor;
    private final int pressedColor;

    private LinkMovements(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    public static LinkMovements getInstance(int normalColor, int pressedColor) {
        return new LinkMovements(normalColor, pressedColor);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // setLinkTextColor changes every link in the widget, not only the touched one; ACTION_MOVE
        // leaves the colour as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            widget.setLinkTextColor(pressedColor);
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            widget.setLinkTextColor(normalColor);
        // The base method still finds and clicks the link, so the recolouring never consumes the
        // event.
        return super.onTouchEvent(widget, buffer, event);
    }
}
