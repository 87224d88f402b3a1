/*
 * Checks at most MAX_CHECK_TIMES times a day whether a newer SDK library exists and, when the
 * server says so, downloads it into the app's files directory. The daily limit rests on two
 * internal DataStore entries: a date tag from LoginManager.buildDateTag and a counter that resets
 * when the tag is not today's. The check runs on a new thread. The download is written only when
 * its resolved path stays inside the files directory and FileUtil.isSameFile reports it as
 * different.
 */
package com.evranor.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.evranor.core.http.BinaryDownloadRequest;
import com.evranor.core.http.RequestParams;
import com.evranor.core.ui.FileUtil;
import com.evranor.sdk.api2.ApiRequest;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.DataStore;
import com.evranor.sdk.ui2.SdkConfig;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class SdkUpdater {
	
	public static final String TAG = "GameLibHelper";
	public static final int MAX_CHECK_TIMES = 3;

	/**
	 * 更新檢查
	 * @param context
	 */
	public static void checkUpdate(final Context context) {
		checkUpdateIfNeeded(context);
		
	}
	
	
	/**
	 * 更新檢查
	 * @param context
	 */
	private static void checkUpdateIfNeeded(final Context context){
		
		// When the stored tag equals today's, the saved count decides, and a count of 3 or more
		// stops here. Any other tag, including none, resets the count to 0, but the tag itself is
		// updated only after a successful response.
		final String checkFlag = DataStore.getInternalData(context, "check_sdk_version_flag");
		if(!TextUtils.isEmpty(checkFlag) && checkFlag.equals(LoginManager.buildDateTag(true))){
			final String timesStr = readSetting(context, "check_sdk_version_times_");
			final int checkTimes = !TextUtils.isEmpty(timesStr) ? Integer.valueOf(timesStr) : 0;
			
			if(checkTimes >= MAX_CHECK_TIMES) return;
		}else{
			saveSetting(context, "check_sdk_version_times_", "0");
		}
		
		(new Thread(){
			public void run(){
				requestVersionCheck(context, SdkConfig.VERSION);
			}
		}).start();
		
	}
	
	/**
	 * The request sends SdkConfig.VERSION, and currentVersion is only passed on to
	 * downloadLibrary. Exceptions while building or running the request, such as a missing
	 * SdkController instance, are printed and swallowed.
	 */
	private static void requestVersionCheck(final Context context, final String currentVersion){
		try{
			RequestParams params = new RequestParams();
			params.put("appCode", SdkController.getInstance().getAppId());
			params.put("currentVersion", SdkConfig.VERSION);
			params.put("channelCode", SdkController.getInstance().getChannelId());
			
			ApiRequest request = new ApiRequest(params){
				@Override
				public String getUrl() {
					return "http://sdkserver.gamehub.example/version/checkVersion";
				}
				
				@Override
				public String getMethod(){
					return "POST";
				}
				
				@Override
				public void onFailure(int statusCode, String msg) {
					// A failure only logs and leaves the counter unchanged, so it does not use up
					// the day's allowance.
					CommonUtil.logMessage(TAG, "self update request failure=status=" + statusCode + ",exc=" + msg, true);
				}

				@Override
				public void onSuccess(Object response) {
					// Tag and counter are updated on any success, before the body is read, so
					// every answered check counts. From a stored count of 2 the next success
					// writes 3, and later checks that day return early.
					DataStore.setInternalData(context, "check_sdk_version_flag", LoginManager.buildDateTag(true));
					incrementCheckTimes(context, "check_sdk_version_times_");
					
					if(response instanceof JSONObject){
						final JSONObject json = (JSONObject) response;
						final JSONObject dataObj = json.optJSONObject("data");
						
						final String needUpdate = dataObj.optString("needUpdate");
						// Only the string "1" starts a download, and the other data fields are
						// read only in that case.
						if("1".equals(needUpdate)){
							final String updateVersion = dataObj.optString("updateVersion");
							final String download = dataObj.optString("download");
							final String filename = dataObj.optString("fileName");
							
							downloadLibrary(context, currentVersion, updateVersion, download, filename);
						}
						
					}
				}
				
			};
			request.execute();
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void saveSetting(final Context context, final String key, final String value){
		DataStore.setInternalData(context, key, value);
	}
	
	private static String readSetting(final Context context, final String key){
		return DataStore.getInternalData(context, key);
	}
	
	/**
	 * An empty stored value becomes 1 and any other value goes up by one. A non-numeric value is
	 * logged and left as it is.
	 */
	private static void incrementCheckTimes(final Context context, final String key){
		try{
			final String times = readSetting(context, key);
			CommonUtil.logMessage("GameSDK", "check times=" + times, true);
			
			final int checkTimes = TextUtils.isEmpty(times) ? 1 : ( Integer.valueOf(times) + 1 );
			saveSetting(context, key, String.valueOf(checkTimes));
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
	}
	
	private static void downloadLibrary(final Context context, final String currentVersion, final String updateVersion, final String downloadUrl, final String filename) {
		
		// An empty URL or file name ends the update without a request.
		if(TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(filename)) return;
		
		CommonUtil.logInfo(TAG, "SDK_LIB url=" + downloadUrl);
		BinaryDownloadRequest request = new BinaryDownloadRequest(SdkEnvironment.getContext(), SdkEnvironment.getRequestClient()){

			@Override
			public void onFailure(int statusCode, String msg) {}

			@Override
			public String getUrl() {
				return downloadUrl;
			}

			@Override
			protected void onSuccess(byte[] result, Header[] headers) {
				try{
					if(context == null || result == null) return;
					final File fileLoc = context.getFilesDir();
					if(fileLoc == null) return;
					
					CommonUtil.logInfo(TAG, "Size of new SDK_LIB=" + result.length);
					
					final File libFile = new File(fileLoc.getAbsolutePath() + File.separator + filename);
					final String basePath = fileLoc.getCanonicalPath() + File.separator;
					// Rejects a file name whose canonical path falls outside the files directory,
					// for example one containing "../".
					if(!libFile.getCanonicalPath().startsWith(basePath)) return;
					
					// Bytes that FileUtil.isSameFile judges identical for this file name are not
					// written again.
					if(!FileUtil.isSameFile(result, filename)){
						FileUtil.writeBytes(libFile, result);
					}
					
				}catch(NullPointerException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		};
		request.execute();
	}
}
