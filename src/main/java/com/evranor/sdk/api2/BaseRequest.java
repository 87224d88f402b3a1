/*
 * Base for the SDK's HTTP calls, built on RequestBase: the constructors take the Context and
 * RequestClient from SdkEnvironment, and sendRequest checks connectivity, then runs doRequest on a
 * new thread. onResponse turns each HTTP result into onSuccess or onFailure, using parseResponse
 * to decide. Subclasses override onSuccess, onFailure and parseResponse. The default parseResponse
 * reads an XML body whose responseCode must equal ApiResponse.CODE_SUCCESS, while ApiRequest swaps
 * in JSON. Header values are rebuilt from SdkConfig on each getHeaders call.
 */
package com.evranor.sdk.api2;

import android.content.Context;

import com.evranor.core.net.NetworkUtil;
import com.evranor.core.http.RequestBase;
import com.evranor.core.http.RequestClient;
import com.evranor.core.http.RequestParams;
import com.evranor.core.ui.XmlNode;
import com.evranor.core.ui.XmlParser;
import com.evranor.sdk.internal.SdkEnvironment;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.SdkConfig;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class BaseRequest extends RequestBase {

    public BaseRequest() {
        super(SdkEnvironment.getContext(), SdkEnvironment.getRequestClient(), null);
    }
    
    public BaseRequest(Context context, RequestClient requestClient) {
        super(context, requestClient);
    }
    
    public BaseRequest(RequestParams params) {
        super(SdkEnvironment.getContext(),SdkEnvironment.getRequestClient(), params);
    }

    public void sendRequest() {
        // 先检查网络是否可用的
        if (!NetworkUtil.isNetworkAvailable(mContext)) {

            // With no network the request is never sent: the error is shown, and onFailure(-2, …)
            // runs on the calling thread.
            showError("找不到可用网络，请设置网络后重试！");
            onFailure(-2, "找不到可用网络，请设置网络后重试！");
        } else {
            new Thread() {
                @Override
                public void run() {
                    doRequest();
                }
            }.start();
        }
    }
    // 在当前线程直接发送请求
    public void requestAgain() {
        // Skips both the network check and the new thread that sendRequest uses.
        doRequest();
    }
    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<String, String>();
        // User-Agent, versionCode and version all carry SdkConfig.VERSION; devId carries
        // SdkConfig.deviceId, the value AccountApi.register also sends as "key".
        map.put("User-Agent", "globexnew-android/sdk" + SdkConfig.VERSION);
        map.put("devType", "android");
        map.put("versionCode", SdkConfig.VERSION);
        map.put("devId", SdkConfig.deviceId);
        map.put("channel", "globexappstore");
        map.put("sourceType", "client");
        map.put("version", SdkConfig.VERSION);
        return map;
    }

    public void onSuccess(Object responseObj){}
    public void onFailure(int statusCode, String message){}
    
    protected Object parseResponse(String responseStr) throws Exception{
        XmlNode responseData = null;
        if (shouldEscapeAmp()) {
            // A bare & is escaped before parsing, for example "a&b" becomes "a&amp;b".
            responseStr = responseStr.replace("&", "&amp;");
        }
        responseData = XmlParser.parse(responseStr);
        
        if (responseData != null) {
            // responseCode and errorCode must be numeric; otherwise Integer.valueOf throws, and
            // onResponse reports onFailure(-2) with that exception's message.
            int statusCode = Integer.valueOf(responseData.get("responseCode"));
            String msg = responseData.get("errorMsg");
            int errorCode = Integer.valueOf(responseData.get("errorCode"));

            // A status of -1 falls through to return null, so onResponse treats it as an unparsed
            // body and calls onFailure(-2, body).
            if (-1 != statusCode) {
                
                if (statusCode == ApiResponse.CODE_SUCCESS) {
                    return responseData;
                } else {
                    ApiException exception = new ApiException(msg, statusCode);
                    exception.setResponse(new ApiResponse(statusCode, errorCode, msg));
                    throw exception;
                }
            }
        }
        return null;
    }
    
    @Override
    public void onResponse(int responseCode, byte[] res, Header[] headers)
    {
        try {
            if (res == null) {
                String message = "请求失败，请稍后重试！";
                onFailure(-2, message);
                return;
            }

            // The body is decoded with the platform default charset.
            String response = new String(res);
            // Only 2xx statuses are parsed; any other status, for example 503, becomes
            // onFailure(-2) with a message starting "503-".
            if (responseCode >= 200 && responseCode < 300) {

                CommonUtil.logDebug("Request","response length="+response.length());
                Object apiResponse = parseResponse(response);
                if (apiResponse != null) {
                    onSuccess(apiResponse);
                } else {
                    onFailure(-2, response);
                }
            } else {
                onFailure(-2, responseCode + "-服务端异常");
            }
        } catch (ApiException e) {
            // Both parseResponse methods attach an ApiResponse before throwing, and a nonzero
            // errorCode wins over the status. For example, status 1003 with errorCode 0 reports
            // 1003, and with errorCode 2001 it reports 2001.
            int statusCode = e.getResponse().getResponseCode();
            int errorCode = e.getResponse().getErrorCode();
            if (errorCode == 0) {
                errorCode = statusCode;
            }
            onFailure(errorCode, e.getMessage());
        } catch (Exception e) {
            // Any other exception, including one thrown from a subclass's onSuccess, is reported
            // as -2 with that exception's message.
            onFailure(-2, e.getMessage());
        }
    }
}
