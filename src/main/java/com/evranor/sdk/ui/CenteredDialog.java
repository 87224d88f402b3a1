/*
 * Shows a theme-styled dialog whose window is centred on screen, with the supplied view as its
 * content. The shorter constructor forwards the class default width and height to the full one.
 */
package com.evranor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CenteredDialog extends Dialog {
    private static final int DEFAULT_WIDTH = 160;
    private static final int DEFAULT_HEIGHT = 120;

    public CenteredDialog(Context context, View content, int theme) {
        this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, content, theme);
    }

    public CenteredDialog(Context context, int width, int height, View content, int theme) {
        super(context, theme);
        setContentView(content);
        // The attributes object is edited and then written back with setAttributes so the centre
        // gravity reaches the window.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
}
