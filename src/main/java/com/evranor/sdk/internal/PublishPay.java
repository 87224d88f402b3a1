/*
 * Static facade that passes SDK initialisation, payment, exit and activity lifecycle calls
 * straight to the matching static methods of SdkController. Each method makes one delegating call
 * with the same arguments and holds no state of its own.
 */
package com.evranor.sdk.internal;

import android.app.Activity;
import android.content.Context;

import com.evranor.sdk.api.PublishGameApi;

public class PublishPay {
    public static void initSDK(final Activity context, final String appId, final String appKey, final PublishGameApi.ILoginCallback loginCallback) {
        SdkController.initSdk(context, appId, appKey, loginCallback);
    }

    public static void pay(final Context context, String orderInfo, PublishGameApi.IPayCallback iPayCallback) {
        SdkController.pay(context, orderInfo, iPayCallback);
    }

    public static void exit(Context gameContext, PublishGameApi.IExitCallback callback){
        SdkController.exit(gameContext, callback);
    }

    public static void exitApp(){
        SdkController.exitApp();
    }

    public static void onResume(){
        SdkController.onResume();
    }


    public static void onPause(){
        SdkController.onPause();
    }


    public static void onStop(){
        SdkController.onStop();
    }


    public static void onDestory(){
        SdkController.onDestory();
    }

}
