package com.evranor.core.layout;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and the scale that SDK dimensions are multiplied by; 720 px on the short side is 1.0.
 */
public class AlignmentHelper {
    public enum Alignment {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT, ALIGN_ENDS_BOTH, ALIGN_SPREAD
    }

    public static int screenWidth = 720;
    public static int screenHeight = 1280;
    public static float density = 1.0F;
    public static float scale = 1.0F;
    public static int drawablePadding = 10;
    // 对话框基准宽度, 例如 600 * 0.88 = 528
    public static int LANDSCAPE_WIDTH = 600;
    public static int PORTRAIT_WIDTH = 720;

    public static void rescale() {
        // Runs before SdkEnvironment sets the screen size, so it reads the display itself.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scale = Math.min(screenWidth, screenHeight) / 720F;
        LANDSCAPE_WIDTH = (int) (LANDSCAPE_WIDTH * scale);
        PORTRAIT_WIDTH = (int) (PORTRAIT_WIDTH * scale);
        drawablePadding = (int) (drawablePadding * scale);
    }

    public static void restore() {
        scale = 1.0F;
        LANDSCAPE_WIDTH = 600;
        PORTRAIT_WIDTH = 720;
        drawablePadding = 10;
    }
}
