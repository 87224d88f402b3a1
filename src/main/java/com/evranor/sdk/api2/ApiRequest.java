/*
 * A BaseRequest whose replies are JSON instead of XML. execute() simply starts sendRequest, and
 * parseResponse decides whether onSuccess gets the parsed object.
 */
package com.evranor.sdk.api2;

import android.text.TextUtils;

import com.evranor.core.http.RequestParams;
import com.evranor.sdk.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends BaseRequest {

    public ApiRequest() {
        super();
    }

    public ApiRequest(final RequestParams params) {
        super(params);
    }
    
    public void execute() {
        sendRequest();
    }

    // 解析返回数据
    @Override
    protected Object parseResponse(String responseStr) throws Exception {
        JSONObject result = null;
        // A null or empty body, or text that is not valid JSON, returns null, which onResponse
        // reports as onFailure(-2, body).
        if (!TextUtils.isEmpty(responseStr) && !"".equals(responseStr)) {
            try {
                result = new JSONObject(responseStr);
                String msg = result.optString(Constants.ResponseKeys.ERROR_MSG);
                // A missing responseCode reads as 0 and so counts as a failure. If errorCode is
                // also absent, onResponse falls back to the status and calls onFailure(0, msg).
                int statusCode = result.optInt(Constants.ResponseKeys.STATUS);
                if (statusCode != ApiResponse.CODE_SUCCESS) {
                    ApiException exception = new ApiException(msg, statusCode);
                    int errorCode = result.optInt(Constants.ResponseKeys.ERROR_CODE);
                    exception.setResponse(new ApiResponse(statusCode, errorCode, msg));
                    throw exception;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
