package com.evranor.core.ui;

import android.util.Base64;

public class ImageHelper {

    // Base64 解码；null 或非法输入返回空数组
    public static byte[] toBytes(String base64) {
        if (base64 == null)
            return new byte[0];
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
