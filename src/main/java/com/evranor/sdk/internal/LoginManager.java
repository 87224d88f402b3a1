/*
 * Logs an account in through three chained asynchronous server requests. It fetches an auth code,
 * then encrypts the password together with that code to get an access token, then uses the token
 * to fetch the user id that is passed to the caller's callback. Each step reads what the one
 * before it stored in a field: authCode and userId on the instance, and the token and app key in
 * statics. Token, username and password are also kept in DataStore under keys made from a fixed
 * prefix plus SdkConfig.deviceId, with the login type added for username and password. Static
 * helpers check password length and phone numbers and build a daily date tag.
 */
package com.evranor.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.http.RequestParams;
import com.evranor.core.ui.CryptoUtil;
import com.evranor.sdk.api2.ApiRequest;
import com.evranor.sdk.plugin.internal.MyIntent;
import com.evranor.sdk.plugin.internal.PluginManager;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.DataStore;
import com.evranor.sdk.ui2.SdkConfig;

import java.util.Calendar;

import org.json.JSONObject;

public class LoginManager {

	/**
	 * Every constructor call sets this, so getInstance returns the most recently constructed
	 * manager.
	 */
	private static LoginManager instance;
	private Context mContext;
	private String authCode;
	/**
	 * captchaKey is replaced by each successful requestCaptcha response and sent with a login of
	 * type "1". captcha holds the last code the server returned.
	 */
	private static String captcha,captchaKey;
	private String userId;
	/**
	 * Static and set when a token request succeeds. fetchUserInfo fails at once while it is empty.
	 */
	private static String authToken;
	/**
	 * Static so that getInstance can reuse the key from the last constructor when it has to build
	 * a new manager. It is sent as "key" in the user-info request.
	 */
	private static String appKey;
	private String loginType;

	/**
	 * Constructing a manager registers it as the shared instance and overwrites the static app
	 * key, even when another manager already exists.
	 */
	public LoginManager(Context context, String key) {
		mContext = context;
		instance = this;
		appKey = key;
	}

	/**
	 * With no manager yet, builds one from SdkController's app context and the static app key. The
	 * constructor then stores it as the instance.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			return new LoginManager(SdkController.getAppContext(), appKey);
		}
		return instance;
	}

	public void openLoginPage() {
		startLoginActivity();
	}

	/**
	 * Records the type for getLoginType before the chain starts. Results arrive only through the
	 * callback.
	 */
	public void login(String un, String pwd,String type,String code,ResponseCallback callback) {
		loginType = type;
		loginFlow(un, pwd, type,code,callback);
	}

	/**
	 * Starts the SDK's publish activity through the plugin manager, with the extra view_key set to
	 * VIEW_LOGIN.
	 */
	private void startLoginActivity() {
		final PluginManager plugin = PluginManager.getInstance(mContext);
		final MyIntent intent = new MyIntent(SdkConfig.PACKAGE_NAME, SdkConfig.PUBLISH_ACTIVITY_CLASS);
		intent.putExtra("view_key", "VIEW_LOGIN");
		plugin.startPluginActivity(mContext, intent);
	}

	/**
	 * Step one. The auth code must be stored in the field before loginWithAuthCode runs, because
	 * requestLoginToken reads it from there and not from a parameter. A null response keeps the
	 * previous code.
	 */
	private void loginFlow(final String un, final String pwd, final String type,final String code,final ResponseCallback callback) {
		requestAuthCode(new ResponseCallback() {

			@Override
			public void onFailure(int statusCode, String msg) {
				callback.onFailure(statusCode, msg);
			}

			@Override
			public void onSuccess(Object response) {
				if (response!=null) {
					authCode = response.toString();
				}
				loginWithAuthCode(un, pwd,type,code,callback);
			}
		});
	}

	/**
	 * When SdkController has no instance, nothing is sent and the callback is not called. On
	 * success the callback gets data.authCode, which is an empty string if the key is absent, as
	 * optString returns.
	 */
	private void requestAuthCode(final ResponseCallback callback) {
		if (SdkController.getInstance()!=null) {
			final String appCode = SdkController.getInstance().getAppId();
			RequestParams params = new RequestParams();
			params.put("appCode", appCode);
			ApiRequest request = new ApiRequest(params) {
				@Override
				public String getUrl() {
					return "http://sdkserver.gamehub.example/bqsdklogin/getAuthCode";
				}
				
				@Override
				public String getMethod(){
					return "POST";
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					if (callback!=null) {
						callback.onFailure(statusCode, msg);
					}
				}

				@Override
				public void onSuccess(Object response) {
					// A null or non-JSON reply ends here without calling either callback method. A
					// JSON reply without data fails with -2 and the raw JSON.
					if (response != null && response instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) response;
						JSONObject dataJson = jsonObject.optJSONObject("data");
						if (dataJson!=null) {
							String authCode = dataJson.optString("authCode");
							if (callback!=null) {
								callback.onSuccess(authCode);
							}
						}else if (callback!=null) {
							callback.onFailure(-2, jsonObject.toString());
						}
					}
				}
				
			};
			request.execute();
		}
	}
	
	/**
	 * Step two. The token is kept in the static field and saved for getSavedLoginToken, then step
	 * three runs with the same login name and type. The captcha code is not used past this point.
	 */
	public void loginWithAuthCode(final String un,final String pwd,final String type,final String code,final ResponseCallback callback){
		requestLoginToken(un, pwd, type,code, new ResponseCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				String token = (String) obj;
				authToken = token;
				saveToken(token);
				fetchUserInfo(un,pwd,type,callback);
			}
			
			@Override
			public void onFailure(int status, String msg) {
				if (callback!=null) {
					callback.onFailure(status, msg);
				}
			}
		});
	}

	/**
	 * Encrypts the password joined to the current auth code under SdkConfig.PUBLIC_KEY, so
	 * password "abc123" with auth code "X9" gives the plaintext "abc123X9". An empty ciphertext or
	 * an encryption exception fails with -1 before any request is sent.
	 */
	public void requestLoginToken(final String un, final String pwd, final String type,final String code,
			final ResponseCallback callback) {

		RequestParams params = new RequestParams();
		params.put("loginName", un);
		String ciphertext = "";
		try {
			ciphertext = CryptoUtil.encrypt((pwd+authCode).getBytes(),SdkConfig.PUBLIC_KEY);
			if (TextUtils.isEmpty(ciphertext)) {
				callback.onFailure(-1, "");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(-1, "");
			return;
		}
		params.put("password", ciphertext);
		params.put("appCode", SdkController.getInstance().getAppId());
		params.put("loginType", type);
		params.put("mobileType", SdkConfig.mobileType);
		params.put("osVersion", SdkConfig.osVersion);
		params.put("channelCode", SdkController.getInstance().getChannelId());
		params.put("captcha", code);
		// The stored captchaKey goes out only for login type "1", and other types send an empty
		// key. The captcha code itself is always sent.
		if ("1".equals(type)) {
			params.put("captchaKey", captchaKey);
		}else{
			params.put("captchaKey", "");
		}


		ApiRequest request = new ApiRequest(params) {
			@Override
			public String getUrl() {
				return "http://sdkserver.gamehub.example/bqsdklogin/getLoginToken";
			}

			@Override
			public String getMethod() {
				return "POST";
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				if (callback!=null) {
					callback.onFailure(statusCode, msg);
				}
			}

			@Override
			public void onSuccess(Object response) {
				// Succeeds with data.accessToken. A JSON reply without data fails with -2, and a
				// non-JSON reply gives no callback.
				if(response instanceof JSONObject){
					JSONObject jsonObject = (JSONObject) response;
					JSONObject dataJson = jsonObject.optJSONObject("data");
					if (dataJson!=null) {
						if (callback!=null) {
							String token = dataJson.optString("accessToken");
							callback.onSuccess(token);
						}

					}else if (callback!=null) {
						callback.onFailure(-2, jsonObject.toString());
					}
				}
			}

		};
		request.execute();

	}

	/**
	 * Step three, which depends on the static token: an empty token fails with -1 and no request
	 * is made.
	 */
	public void fetchUserInfo(final String un,final String pwd,final String type, final ResponseCallback callback) {

		if(TextUtils.isEmpty(authToken)){
			callback.onFailure(-1, "unavailable token...");
		}else{

			RequestParams params = new RequestParams();
			params.put("key", appKey);
			params.put("appCode", SdkController.getInstance().getAppId());
			params.put("loginName", un);
			params.put("authToken", authToken);
			params.put("loginType", type);
			params.put("mobileType", SdkConfig.mobileType);
			params.put("osVersion", SdkConfig.osVersion);
			params.put("channelCode", SdkController.getInstance().getChannelId());
			ApiRequest request = new ApiRequest(params) {

				@Override
				public String getUrl() {
					return "http://sdkserver.gamehub.example/bqsdklogin/getUserInfoByToken";
				}

				@Override
				public String getMethod() {
					return "POST";
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					callback.onFailure(statusCode, msg);
				}

				@Override
				public void onSuccess(Object response) {
					if (response != null && response instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) response;
						JSONObject dataJson = jsonObject.optJSONObject("data");
						// Stores data.domeUserId on this manager, then reports the userId of
						// getInstance(), which is this object when it is the registered instance.
						setUserId(dataJson.optString("domeUserId"));
						if (callback!=null) {
							callback.onSuccess(LoginManager.getInstance().userId);
						}
					}
				}

			};
			request.execute();
		}

	}
	
	/**
	 * Sends the current captchaKey, which is null until a response has set it. Both captchaKey and
	 * captcha are then replaced from data, and the callback receives the captcha value.
	 */
	public void requestCaptcha(final ResponseCallback callback){
		
		RequestParams params = new RequestParams();
		params.put("captchaKey", captchaKey);

		ApiRequest request = new ApiRequest(params) {

			@Override
			public String getUrl() {
				return "http://sdkserver.gamehub.example/bqsdklogin/getValidateCode";
			}
			
			@Override
			public String getMethod(){
				return "POST";
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				callback.onFailure(statusCode, msg);
			}

			@Override
			public void onSuccess(Object response) {
				if (response != null && response instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) response;
					JSONObject dataJson = jsonObject.optJSONObject("data");
					captchaKey = dataJson.optString("captchaKey");
					captcha = dataJson.optString("captcha");
					callback.onSuccess(captcha);
				}
			}
		};
		request.execute();
		
	}

	/**
	 * An empty token leaves the stored value unchanged. The key is the fixed prefix followed by
	 * SdkConfig.deviceId.
	 */
	public void saveToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			String tokenkey = "last_logged_in_token" + SdkConfig.deviceId;
			DataStore.setExternalData(mContext, tokenkey, token);
		}
	}

	public String getSavedLoginToken() {
		String tokenkey = "last_logged_in_token" + SdkConfig.deviceId;
		return DataStore.getExternalData(mContext, tokenkey);
	}

	public void clearSavedLoginToken() {
		String tokenkey = "last_logged_in_token" + SdkConfig.deviceId;
		DataStore.removeExternalData(mContext, tokenkey);
	}

	/**
	 * The login type is appended after the device id, so each type keeps its own remembered
	 * username. For device id D and type 1 the key ends in "D1".
	 */
	public void saveLoginUsername(String un,String type) {
		if (!TextUtils.isEmpty(un)) {
			String key = "last_logged_in_username" + SdkConfig.deviceId+type;
			DataStore.setExternalData(mContext, key, un);
		}
	}

	public String getSavedLoginUsername(String type) {
		String key = "last_logged_in_username" + SdkConfig.deviceId+type;
		return DataStore.getExternalData(mContext, key);
	}

	/**
	 * Uses the same per-type keys as the username and ignores empty passwords.
	 * clearSavedLoginPassword removes only the entry for the given type.
	 */
	public void saveLoginPassword(String pwd,String type) {
		if (!TextUtils.isEmpty(pwd)) {
			String key = "last_logged_in_password"+ SdkConfig.deviceId+type;
			DataStore.setExternalData(mContext, key, pwd);
		}
	}

	public String getSavedLoginPassword(String type) {
		String key = "last_logged_in_password" + SdkConfig.deviceId+type;
		return DataStore.getExternalData(mContext, key);
	}
	
	public void clearSavedLoginPassword(String type) {
		String key = "last_logged_in_password" + SdkConfig.deviceId+type;
		DataStore.removeExternalData(mContext, key);
	}

	/**
	 * Accepts lengths 6 through 16 inclusive and does not check the characters, so "abcde" fails
	 * and "abcdef" passes.
	 */
	public static boolean isValidPassword(String pwd) {
		if (pwd == null)
			return false;
		if (pwd.length() < 6)
			return false;
		if (pwd.length() > 16)
			return false;
		return true;
	}

	/**
	 * Requires exactly 11 characters that CommonUtil.isNumeric accepts, so a 10-digit string
	 * fails.
	 */
	public static boolean isValidPhone(String phone) {
		if (phone == null) {
			return false;
		}

		if (TextUtils.isEmpty(phone)) {
			return false;
		}

		if (phone.length() != 11) {
			return false;
		}

		if (!CommonUtil.isNumeric(phone)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds year-month-day-flag without zero padding, so the fifth day of the third month gives
	 * "-3-5-" in the middle, not "-03-05-". One is added to Calendar.MONTH because that field
	 * counts from zero. SdkUpdater compares this tag to decide whether a stored check count
	 * belongs to today.
	 */
	public static String buildDateTag(boolean authenticStyle) {
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		return year + "-" + month + "-" + day +"-"+ authenticStyle;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

}
