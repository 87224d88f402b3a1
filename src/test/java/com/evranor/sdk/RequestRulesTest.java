/*
 * Builds a throwaway ApiRequest whose callbacks append a line to results. It then feeds the
 * request canned replies, a closed port and a missing network, and checks the code and message
 * each case ends with.
 */
package com.evranor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.evranor.core.http.RequestParams;
import com.evranor.sdk.api2.ApiRequest;
import com.evranor.sdk.internal.SdkEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How ApiRequest/BaseRequest route a reply to onSuccess or onFailure. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest extends SdkTestBase {
    private final List<String> results = new ArrayList<>();

    private ApiRequest request() {
        // SdkEnvironment is initialized with a main-looper Handler before each request is built.
        SdkEnvironment.init(RuntimeEnvironment.getApplication(), false, new Handler(Looper.getMainLooper()));
        return new ApiRequest(new RequestParams()) {
            @Override
            public String getUrl() {
                return "http://sdkserver.gamehub.example/bqsdklogin/getAuthCode";
            }

            @Override
            public void onSuccess(Object response) {
                results.add("ok " + ((JSONObject) response).optString("data"));
            }

            @Override
            public void onFailure(int code, String message) {
                results.add(code + " " + message);
            }
        };
    }

    private void reply(int status, String body) {
        // Calls onResponse directly with a status and body, without going through the network.
        request().onResponse(status, body.getBytes(StandardCharsets.UTF_8), null);
    }

    @Test
    public void repliesReachOnSuccessOrOnFailureByTheirCodes() {
        // responseCode 1000 goes to onSuccess with the JSON. 1001 fails with errorCode and
        // errorMsg, and 1002 fails with its own code and errorMsg. HTTP 503 and a non-JSON body
        // both fail with -2.
        reply(200, "{\"responseCode\":1000,\"data\":\"x\"}");
        reply(200, "{\"responseCode\":1001,\"errorCode\":1006,\"errorMsg\":\"账号不存在\"}");
        reply(200, "{\"responseCode\":1002,\"errorMsg\":\"busy\"}");
        reply(503, "down");
        reply(200, "not json");
        assertEquals(List.of("ok x", "1006 账号不存在", "1002 busy", "-2 503-服务端异常", "-2 not json"), results);
    }

    @Test
    public void aConnectionFailureReachesOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing it leaves nothing listening, so the request
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The sdk.server property points requests at that closed port.
        System.setProperty("sdk.server", "http://127.0.0.1:" + closedPort);
        request().execute();
        waitFor(() -> results.size() == 1);
        assertEquals(List.of("-2 请求失败，请稍后重试！"), results);
    }

    @Test
    public void withNoNetworkTheRequestEndsInOnFailure() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        request().execute();
        // The result is asserted straight after execute with no wait, so with no network the
        // failure is already reported when the call returns.
        assertEquals(List.of("-2 找不到可用网络，请设置网络后重试！"), results);
    }
}
