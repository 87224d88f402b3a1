/*
 * Reads device facts from Android system services: the ANDROID_ID setting and a label for the
 * active network.
 */
package com.evranor.core.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.Locale;

public class DeviceInfo {

    // ANDROID_ID，可能为 null
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 无网络返回 ""，WiFi 返回 "WIFI"，移动网络返回大写的 APN 名称（如 "CMWAP"）
    public static String getNetworkName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so the method returns
        // "" instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "WIFI";
        String apn = info.getExtraInfo();
        // Locale.US keeps the upper-casing fixed whatever the device locale, so a Turkish locale
        // cannot turn i into a dotted capital.
        return apn == null ? "" : apn.toUpperCase(Locale.US);
    }
}
