/*
 * Byte and text I/O helpers for assets, external storage and plain files, built on readAll, which
 * drains a stream in 4 KB chunks. The read and compare methods return null or false on failure,
 * while writeBytes and readAll pass IOException up. Text is decoded as UTF-8.
 */
package com.evranor.core.ui;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileUtil {

    // 读取 assets 文件全文，不存在时返回 null
    public static String readAssetFile(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 读取 SD 卡根目录下的文件，去掉首尾空白；不存在时返回 null
    public static String readSdFile(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Directories and missing files both fail isFile.
        if (!file.isFile())
            return null;
        try {
            return new String(readFile(file), "UTF-8").trim();
        } catch (Exception e) {
            return null;
        }
    }

    // 文件存在且内容与 data 完全相同时返回 true
    public static boolean isSameFile(byte[] data, String path) {
        if (data == null || path == null)
            return false;
        File file = new File(path);
        // Comparing lengths first avoids reading a file that cannot match.
        if (!file.isFile() || file.length() != data.length)
            return false;
        try {
            return Arrays.equals(readFile(file), data);
        } catch (Exception e) {
            return false;
        }
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        // Missing parent directories are created first; if mkdirs fails, the error shows up as the
        // FileOutputStream exception.
        if (parent != null && !parent.exists())
            parent.mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            close(in);
        }
    }

    /**
     * Reads to end of stream without closing it; the caller keeps ownership of the stream.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(InputStream in) {
        // Null-safe; a failing close is ignored, so it cannot replace the result or an exception
        // already thrown.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
