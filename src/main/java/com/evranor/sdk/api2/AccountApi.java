/*
 * Builds and sends the SDK's account requests: sending and checking SMS codes, resetting a
 * password, registering, and fetching a config. Each method fills a RequestParams with the app
 * code from SdkController plus its own fields. It then wraps the params in an anonymous ApiRequest
 * that supplies the URL and HTTP method and turns the parsed JSON reply into a callback.
 * ApiRequest.parseResponse has already turned any reply whose responseCode is not 1000 into a
 * failure, so each onSuccess here only picks a value out of the data field. Passwords are
 * encrypted with SdkConfig.PUBLIC_KEY before they are added, and buildSign is a separate signing
 * helper.
 */
package com.evranor.sdk.api2;

import android.text.TextUtils;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.callback.ResultCallback;
import com.evranor.core.http.RequestParams;
import com.evranor.core.ui.CryptoUtil;
import com.evranor.core.ui.LogUtil;
import com.evranor.core.ui.SignUtil;
import com.evranor.sdk.config.Constants;
import com.evranor.sdk.internal.SdkController;
import com.evranor.sdk.ui2.ScaledImage;
import com.evranor.sdk.ui2.SdkConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountApi
{
    /**
     * 获取短信验证码
     */
    public static void sendSmsCode(final String phoneNum,
            String bizType, final ResponseCallback callback){
        // With no SdkController instance the method returns at once and the callback is never
        // called.
        if (SdkController.getInstance() == null) return;
        String appCode = SdkController.getInstance().getAppId();

        RequestParams params = new RequestParams();
        params.put(Constants.ParamKeys.APP_CODE, appCode);
        params.put("mobile", phoneNum);
        params.put("bizType", bizType);
        // execute() hands the request to a new thread when the network is up; when it is not,
        // onFailure(-2, …) is called on this thread before execute() returns.
        ApiRequest apiRequest = new ApiRequest(params)
        {
            @Override
            public void onFailure(int statusCode, String msg)
            {
                if (callback != null) {
                    callback.onFailure(statusCode, msg);
                }
            }

            @Override
            public void onSuccess(Object response)
            {
                // ApiRequest.parseResponse returns a JSONObject whenever it returns non-null, so
                // this check holds for every reply that reaches onSuccess. Here data is read as a
                // plain string, and a reply without it passes "" to onSuccess.
                if (response instanceof JSONObject) {
                    JSONObject result = (JSONObject) response;
                    String smsToken = result.optString(Constants.ResponseKeys.DATA);
                    if (callback != null) {
                        callback.onSuccess(smsToken);
                    }
                }
            }

            @Override
            public String getUrl()
            {
                return "https://api.example/bqsdkuser/getSmsCode";
            }

            @Override
            public String getMethod()
            {
                return "POST";
            }

        };
        apiRequest.execute();
    }
    
    /**
     * 校验短信验证码
     * @param phoneNum 手机号
     * @param smsCode 短信验证码
     */
    public static void verifySmsCode(final String phoneNum, String smsCode, String bizType, ResponseCallback callback)
    {
        String appCode = SdkController.getInstance().getAppId();
        RequestParams params = new RequestParams();
        params.put("mobile", phoneNum);
        params.put(Constants.ParamKeys.APP_CODE, appCode);
        params.put(Constants.ParamKeys.SMS_CODE, smsCode);
        params.put("bizType", bizType);
        // Same execute() threading as sendSmsCode; the failure handler also logs the status and
        // message with LogUtil.logDebug before forwarding them.
        ApiRequest apiRequest = new ApiRequest(params)
        {
            @Override
            public void onFailure(int statusCode, String msg)
            {
                LogUtil.logDebug("ACME", "" +statusCode + "--" + msg);
                if (callback != null) {
                    callback.onFailure(statusCode, msg);
                }
            }

            @Override
            public void onSuccess(Object response)
            {
                if (response instanceof JSONObject) {
                    JSONObject result = (JSONObject) response;
                    // Here data must be an object, and its smsToken field is what onSuccess
                    // receives, or "" if that field is missing.
                    JSONObject data = result.optJSONObject(Constants.ResponseKeys.DATA);
                    LogUtil.logDebug("ACME", "" + (data != null) + "--");
                    // A success reply without a "data" object goes to onFailure(-2) with the reply.
                    if (data != null && callback != null) {
                        String smsToken = data.optString("smsToken");
                        callback.onSuccess(smsToken);
                    } else if (callback != null) {
                        callback.onFailure(-2, result.toString());
                    }
                }
            }

            @Override
            public String getUrl()
            {
                return "https://api.example/bqsdkuser/verifySmsCode";
            }

            @Override
            public String getMethod()
            {
                return "POST";
            }

        };
        apiRequest.execute();
    }
    
    /**
     * 重置密码
     * @param params 手机号、短信验证码、短信令牌
     * @param newPass 新密码
     */
    public static void resetPassword(final HashMap<String, String> params, String newPass, final ResultCallback resultCallback)
    {
        // params must not be null, because its entries are read before any check; a missing key
        // yields null from HashMap.get.
        String appCode = SdkController.getInstance().getAppId();
        RequestParams requestParams = new RequestParams();
        requestParams.put(Constants.ParamKeys.LOGIN_NAME, params.get(Constants.ParamKeys.LOGIN_NAME));
        requestParams.put(Constants.ParamKeys.APP_CODE, appCode);

        String newPwd = "";

        try
        {
            // The new password is encrypted with SdkConfig.PUBLIC_KEY before sending. An empty
            // result or an exception reports failure with an empty message and sends no request.
            newPwd = CryptoUtil.encrypt(newPass.getBytes(), SdkConfig.PUBLIC_KEY);
            if (TextUtils.isEmpty(newPwd)) {
                resultCallback.onFailure("");
                return ;
            }
        }
        catch (Exception e)
        {
            // A null newPass also ends here, because the NullPointerException from getBytes() is
            // caught as an Exception.
            e.printStackTrace();
            resultCallback.onFailure("");
            return ;
        }

        // 设置密码参数
        requestParams.put("password", newPwd);
        // SMS_CODE and SMS_TOKEN are copied from params under the same key names, "smsCode" and
        // "smsToken".
        requestParams.put(Constants.ParamKeys.SMS_CODE, params.get(Constants.ParamKeys.SMS_CODE));
        requestParams.put(Constants.ParamKeys.SMS_TOKEN, params.get(Constants.ParamKeys.SMS_TOKEN));

        ApiRequest request = new ApiRequest(requestParams)
        {
            @Override
            public void onFailure(int statusCode, String msg)
            {
                if (resultCallback != null) {
                    resultCallback.onFailure(msg);
                }
            }
            
            @Override
            public void onSuccess(Object response)
            {
                if (response instanceof JSONObject) {
                    JSONObject result = (JSONObject) response;
                    // A successful reset passes the reply's errorMsg text to onSuccess, not its
                    // data; the text is "" when the reply has none.
                    String msg = result.optString(Constants.ResponseKeys.ERROR_MSG);
                    if (resultCallback != null) {
                        resultCallback.onSuccess(msg);
                    }
                }
            }
            
            @Override
            public String getUrl()
            {
                return "https://api.example/bqsdkuser/resetPassword.html";
            }
            
            @Override
            public String getMethod()
            {
                return "POST";
            }
        };
        request.execute();
    }
    
    /**
     * 用户注册
     * @param loginName   注册用户名
     * @param password 密码
     */
    public static void register(String loginName, String registerCode, String password, final ResponseCallback callback){
        // Returns without any callback when SdkController has no instance.
        if (SdkController.getInstance() == null) return ;
        String appCode = SdkController.getInstance().getAppId();
        RequestParams params = new RequestParams();
        params.put(Constants.ParamKeys.APP_CODE, appCode);
        params.put(Constants.ParamKeys.LOGIN_NAME, loginName);

        String encryptedPwd = "";

        try
        {
            // Uses the same encryption and key as resetPassword. An empty result or an exception
            // reports -1 and sends no request.
            encryptedPwd = CryptoUtil.encrypt(password.getBytes(), SdkConfig.PUBLIC_KEY);
            if (TextUtils.isEmpty(encryptedPwd)) {
                callback.onFailure(-1,"");
                return ;
            }
        }
        catch (Exception e)
        {
            // A null password also ends here, through the NullPointerException from getBytes().
            e.printStackTrace();
            callback.onFailure(-1,"");
            return ;
        }

        // 设置加密后密码
        params.put("password", encryptedPwd);

        params.put("registerCode",registerCode);
        // "key" carries SdkConfig.deviceId, the same value BaseRequest sends as the devId
        // header.
        params.put("key",SdkConfig.deviceId);
        ApiRequest apiRequest = new ApiRequest(params)
        {
            @Override
            public void onFailure(int statusCode, String msg)
            {
                if (callback != null) {
                    callback.onFailure(statusCode, msg);
                }
            }

            @Override
            public void onSuccess(Object response)
            {
                if (response instanceof JSONObject) {
                    JSONObject result = (JSONObject) response;
                    // The accessToken field of the data object is passed on. A missing field gives
                    // "", and a missing data object gives onFailure(-2) with the whole reply.
                    JSONObject data = result.optJSONObject(Constants.ResponseKeys.DATA);
                    if (data != null && callback != null) {
                        String authToken = data.optString("accessToken");
                        callback.onSuccess(authToken);
                    } else if (callback != null) {
                        callback.onFailure(-2, result.toString());
                    }
                }
            }

            @Override
            public String getUrl()
            {
                return "https://api.example/bqsdkuser/registerUser";
            }

            @Override
            public String getMethod()
            {
                return "POST";
            }

        };
        apiRequest.execute();
    }

    public static void loadConfig(final ResponseCallback callback){
        // Uses the no-argument ApiRequest, which hands null params to RequestBase, so no app code
        // is added to this GET.
        new ApiRequest()
        {
            @Override
            public String getUrl()
            {
                return "";
            }

            @Override
            public String getMethod()
            {
                return "GET";
            }

            @Override
            public void onSuccess(Object response)
            {
                if (response instanceof JSONObject){
                    JSONObject result = (JSONObject) response;
                    // The data field is taken as a URL. An empty value goes through this object's
                    // own onFailure(-1, ""), which forwards it to callback. Otherwise the URL and
                    // the caller's callback are passed to ScaledImage.loadRemote, and this method
                    // calls callback no further.
                    String url = result.optString(Constants.ResponseKeys.DATA);
                    if (TextUtils.isEmpty(url)){
                        onFailure(-1,"");
                        return ;
                    }
                    ScaledImage.loadRemote(url, callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg)
            {
                if (callback != null){
                    callback.onFailure(statusCode, msg);
                }
            }
        }.execute();
    }

    /**  签名*/
    public static String buildSign(String key, String params){
        // The signed string is key followed by params in braces: key "k" and params "a=1" give
        // SignUtil.sign("k{a=1}").
        return SignUtil.sign(key + "{" + params + "}");
    }
}
