/*
 * Unit tests for two account rules in LoginManager, password length and phone format. They also
 * check DataStore values kept with external storage both removed and mounted.
 */
package com.evranor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evranor.sdk.internal.LoginManager;
import com.evranor.sdk.ui2.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void passwordsHaveSixToSixteenCharacters() {
        assertFalse(LoginManager.isValidPassword(null));
        assertFalse(LoginManager.isValidPassword("12345"));
        assertTrue(LoginManager.isValidPassword("123456"));
        assertTrue(LoginManager.isValidPassword("abcdefghij123456"));
        assertFalse(LoginManager.isValidPassword("abcdefghij1234567"));
    }

    @Test
    public void phonesAreElevenDigits() {
        assertFalse(LoginManager.isValidPhone(null));
        assertFalse(LoginManager.isValidPhone(""));
        assertFalse(LoginManager.isValidPhone("1380000000"));
        assertFalse(LoginManager.isValidPhone("1380000000a"));
        assertTrue(LoginManager.isValidPhone("13800000000"));
    }

    @Test
    public void dataStoreRoundTripsOnInternalAndExternalStorage() {
        Context context = RuntimeEnvironment.getApplication();
        // DataStore.release() runs before each pass, and the same set, read and remove must work
        // with storage removed and with it mounted.
        for (String state : new String[] {Environment.MEDIA_REMOVED, Environment.MEDIA_MOUNTED}) {
            ShadowEnvironment.setExternalStorageState(state);
            DataStore.release();
            DataStore.setExternalData(context, "account", "13800000000");
            assertEquals("13800000000", DataStore.getExternalData(context, "account", true));
            DataStore.removeExternalData(context, "account");
            assertTrue(TextUtils.isEmpty(DataStore.getExternalData(context, "account")));
        }
        // Mounted, the value is kept on external storage, not in the app's own data.
        DataStore.setExternalData(context, "token", "t1");
        assertTrue(TextUtils.isEmpty(DataStore.getInternalData(context, "token")));
        // Released at the end, as at the start of each pass.
        DataStore.release();
    }
}
