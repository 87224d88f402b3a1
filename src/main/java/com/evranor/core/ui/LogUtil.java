/*
 * Writes messages to the Android verbose log, dropping unforced ones unless the global DEBUG
 * switch is on, and fills numbered "{n}" placeholders in string templates. logDebug and logSdk
 * both go through logMessage unforced, and formatTemplate is the fill variant with an empty fill.
 */
package com.evranor.core.ui;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    /**
     * This is a process-wide switch that anyone can change, and it is read on every unforced call.
     */
    public static boolean DEBUG = false;

    public static void logDebug(String tag, String message) {
        logMessage(tag, message, false);
    }

    // Logs when forced, otherwise only in debug mode.
    public static void logMessage(String tag, String message, boolean force) {
        if (force) {
            String text = "(null)";
            if (message != null)
                text = message;
            Log.v(tag, text);
        }else if (DEBUG){
            String text = "(null)";
            if (message != null)
                text = message;
            Log.v(tag, text);
        }
    }

    public static void logSdk(String message) {
        logMessage("SampleSDK", message, false);
    }

    public static String formatTemplate(String template, String... args) {
        return formatTemplateWithFill(template, false, args);
    }

    // Replaces each "{n}" with the n-th argument; empty arguments become "0" or "" depending on fillZero.
    public static String formatTemplateWithFill(String template, boolean fillZero, String... args) {
        // With a null or empty argument array, the template comes back unchanged.
        if ((args != null) && (args.length != 0)) {
            String fill;
            if (fillZero)
                fill = "0";
            else
                fill = "";
            for (int k = 0;k <args.length; k++) {
                // For example, "Hi {0}, {1} left" with "Ann" and "" gives "Hi Ann, 0 left" when
                // fillZero is true. Placeholders numbered past the last argument stay as written.
                template = template.replace("{" + k + "}", TextUtils.isEmpty(args[k]) ? fill : args[k]);
            }
        }
        return template;
    }
}
