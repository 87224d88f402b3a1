/*
 * Delegates the external-storage check to FileUtil.isSdCardMounted.
 */
package com.evranor.core.ui;

public class StorageUtil {

    public static boolean hasExternalStorage() {
        return FileUtil.isSdCardMounted();
    }
}
