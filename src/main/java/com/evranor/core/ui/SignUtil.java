/*
 * Produces the 32-character hex MD5 digest of a string's UTF-8 bytes.
 */
package com.evranor.core.ui;

import java.security.MessageDigest;

public class SignUtil {

    // 小写十六进制 MD5；失败返回 ""
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes as two digits, e.g. -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
