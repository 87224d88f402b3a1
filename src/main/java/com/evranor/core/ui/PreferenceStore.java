/*
 * String key-value storage whose back end is fixed by the constructor: the private
 * SharedPreferences named publish_sdk, or PublishSdk/publish_sdk.properties under external
 * storage. Reader and Editor are inner classes that use whichever back end the store holds. In
 * file mode each Reader loads its own snapshot, and each Editor loads a copy, changes it and
 * writes the whole copy back on commit, so the last commit wins. load and the file write are
 * synchronized on the store.
 */
package com.evranor.core.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// 键值存储：有 Context 时用 SharedPreferences，否则用外部存储上的 properties 文件
public class PreferenceStore {
    /**
     * Exactly one of prefs and file is non-null, and every method branches on prefs.
     */
    private final SharedPreferences prefs;
    private final File file;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("publish_sdk", Context.MODE_PRIVATE);
        file = null;
    }

    public PreferenceStore() {
        prefs = null;
        file = new File(Environment.getExternalStorageDirectory(), "PublishSdk/publish_sdk.properties");
    }

    public Reader read() { return new Reader(); }

    public Editor edit() { return new Editor(); }

    // 文件不存在或读取失败时返回空的 Properties
    private synchronized Properties load() {
        Properties props = new Properties();
        if (file.isFile()) {
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    public class Reader {
        /**
         * Loaded once when the Reader is created, so commits made later are not seen through this
         * Reader.
         */
        private Properties snapshot = prefs == null ? load() : null;

        public String getString(String key, String def) {
            if (prefs != null)
                return prefs.getString(key, def);
            // After complete() clears the snapshot, every lookup in file mode returns the default.
            return snapshot == null ? def : snapshot.getProperty(key, def);
        }

        public void complete() {
            snapshot = null;
        }
    }

    public class Editor {
        private final SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        /**
         * A private copy loaded at creation; changes stay in memory until commit.
         */
        private final Properties props = prefs == null ? load() : null;

        /**
         * A null value removes the key in file mode because Properties rejects null values;
         * SharedPreferences treats a null string as a removal itself.
         */
        public void putString(String key, String value) {
            if (editor != null)
                editor.putString(key, value);
            else if (value == null)
                props.remove(key);
            else
                props.setProperty(key, value);
        }

        public void remove(String key) {
            if (editor != null)
                editor.remove(key);
            else
                props.remove(key);
        }

        public boolean commit() {
            if (editor != null)
                return editor.commit();
            synchronized (PreferenceStore.this) {
                try {
                    // Creates the PublishSdk folder on the first save; the file is then rewritten
                    // in full.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        props.store(out, null);
                    } finally {
                        out.close();
                    }
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the edits stay in this Editor's copy, so commit can be called
                    // again.
                    return false;
                }
            }
        }
    }
}
