package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service that can't be had here). It answers
 * every payment as not paid (resultStatus 6001, cancelled by the user); only a test's own call of
 * setPaidForTest(true) makes it answer 9000. Compiled with the SDK, kept out of its jar.
 */
public class PayTask {
    private static volatile boolean paidForTest = false;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        if (paidForTest)
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
