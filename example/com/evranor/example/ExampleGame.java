/*
 * Starts the SDK from onCreate by passing this activity, two fixed strings and a login callback to
 * PublishPay.initSDK; the callback only prints the code, user id and message it receives.
 */
package com.evranor.example;

import android.app.Activity;
import android.os.Bundle;

import com.evranor.sdk.api.PublishGameApi;
import com.evranor.sdk.internal.PublishPay;

/** Example game: the host's part, it starts the SDK with its login screen. */
public class ExampleGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the super call before anything else.
        super.onCreate(savedInstanceState);
        PublishPay.initSDK(this, "A0001", "appKey", new PublishGameApi.ILoginCallback() {
            @Override
            public void onResult(int code, String userId, String message) {
                System.out.println("login callback: code=" + code + " userId=" + userId + " message=" + message);
            }
        });
    }
}
