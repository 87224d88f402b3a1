/*
 * Static helpers for logging, short toasts, and checking or converting digit strings.
 */
package com.evranor.sdk.ui2;

import android.content.Context;
import android.util.Log;

import com.evranor.core.ui.LogUtil;
import com.evranor.core.ui.ViewHelper;

public class CommonUtil extends LogUtil {

	// 总是输出
	public static void logInfo(String tag, String message) {
		// String.valueOf turns a null message into the text "null".
		Log.i(tag, String.valueOf(message));
	}

	// 仅调试模式输出
	public static void log(String tag, String message) {
		logDebug(tag, message);
	}

	public static void showToast(Context context, String text) {
		ViewHelper.showShortToastText(context, text);
	}

	// 非空且全部为数字
	public static boolean isNumeric(String text) {
		if (text == null || text.length() == 0)
			return false;
		for (int i = 0; i < text.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits, so full-width "１２" passes too.
			if (!Character.isDigit(text.charAt(i)))
				return false;
		}
		return true;
	}

	// 全角数字和符号转为半角, 如 "１２．５" 变为 "12.5"
	public static String normalizeDigits(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000')
				chars[i] = ' ';
			else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E')
				chars[i] = (char) (chars[i] - 0xFEE0);
		}
		return new String(chars);
	}
}
