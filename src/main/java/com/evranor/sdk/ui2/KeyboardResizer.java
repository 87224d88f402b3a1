/*
 * Watches the activity's content view and switches the window between fullscreen and
 * forced-not-fullscreen, depending on whether the visible display area has shrunk by more than a
 * quarter of the root view height. attach() builds an instance whose global layout listener calls
 * adjustLayout() after each layout pass. That listener keeps the instance reachable, so no
 * reference needs storing. The constructor needs the content frame to already hold a child, as
 * after setContentView.
 */
package com.evranor.sdk.ui2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 修复软键盘弹出时布局错乱问题
 */
public class KeyboardResizer {

    private Activity activity;
    private View contentView;
    private int lastVisibleHeight;

    public static void attach(Activity activity) {
        new KeyboardResizer(activity);
    }

    private KeyboardResizer(Activity act) {
        this.activity = act;
        FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
    }

    /**
     * 可见高度变化时：软键盘弹出则取消全屏，收起则恢复全屏。
     */
    private void adjustLayout() {

        int height = computeVisibleHeight();

        // lastVisibleHeight starts at 0, so the first layout pass always applies a flag pair;
        // later passes act only when the height changes.
        if (height != lastVisibleHeight) {

            int rootviewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootviewHeight - height;

            // Example: a root of 1920 px with 1000 px visible gives a difference of 920, which is
            // above 480, so fullscreen is cleared; 1850 px visible gives 70, so fullscreen is
            // restored.
            if (heightDiff > rootviewHeight / 4) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

            contentView.requestLayout();

            lastVisibleHeight = height;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
