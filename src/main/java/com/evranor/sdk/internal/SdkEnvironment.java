/*
 * Holds process-wide static state for the SDK: the app context, a request client and handler, the
 * debug flag, screen size and density, and the current network type. init sets them in a fixed
 * order: context and client, then the debug flag, then display metrics (only when given an
 * Activity), then network detection, which needs appContext to be set already. Until init runs,
 * the getters return null and detectNetworkType returns false.
 */
package com.evranor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.evranor.core.device.DeviceInfo;
import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.http.RequestClient;
import com.evranor.core.ui.FileUtil;
import com.evranor.core.ui.network.NetworkType;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.ScaledImage;

public class SdkEnvironment {
	/**
	 * Cleared at the start of each detectNetworkType; only CMWAP sets it to true.
	 */
	protected static boolean isWapProxy = false;
	protected static NetworkType networkType = NetworkType.NONE;
	private static Context appContext;
	private static RequestClient requestClient;
	private static String extraInfo;
	private static Handler handler;
	
	/***
	 返回SDK全局上下文
	 */
	public static Context getContext(){
		return appContext;
	}
	
	/***
	 返回网络请求辅助类.
	*/
	public static RequestClient getRequestClient(){
		return requestClient;
	}
	
	public static String getExtraInfo() {
		return extraInfo;
	}
	
	public static void setExtraInfo(String extraInfo) {
		SdkEnvironment.extraInfo = extraInfo;
	}

	public static void init(Context context, boolean lowDensitySupport, Handler appHandler){
		appContext = context;
		ScaledImage.appContext = context;
		// Each init makes a new client, replacing any earlier one.
		requestClient = new RequestClient(appHandler);
		handler = appHandler;
        applyDebugFlag();
        
		if(context instanceof Activity){
			configureDisplay((Activity)context, lowDensitySupport);
		}
		
		detectNetworkType();
	}
	
	public static void configureDisplay(Activity activity, boolean lowDensitySupport){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
	
		// Width and height come from the Display itself, not from the metrics object.
		AlignmentHelper.screenWidth = display.getWidth();
		AlignmentHelper.screenHeight = display.getHeight();
		CommonUtil.logMessage("AcmeKit", "Screen_Size=" + AlignmentHelper.screenWidth + "_"+AlignmentHelper.screenHeight, true);
	     
		// Density is relative to 240 dpi: 480 dpi gives 2.0 and 160 gives about 0.667. With
		// lowDensitySupport, exactly 240 dpi becomes 1.0 × 0.7 = 0.7.
		float density = displayMetrics.densityDpi / 240F; //全部转为240dpi
		if(lowDensitySupport && 240 == displayMetrics.densityDpi){
			density = (float) (density * 0.7);
		}
		CommonUtil.logDebug("AcmeKit", "Current dpi=" + density);
		AlignmentHelper.density = density;
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	private static void applyDebugFlag(){
		/*
		 * 若文件不存在，则非DEBUG模式
		 * 若文件内容为0，则为DEBUG模式
		 * 其余情况，均为非DEBUG模式
		 * */
		if(CommonUtil.DEBUG){
			return;
		}
		
		if(!FileUtil.isSdCardMounted()){
			CommonUtil.DEBUG = false;
			return;
		}
		
		String debugFlag = FileUtil.readSdFile("qbao_sdk.txt");
		if(TextUtils.isEmpty(debugFlag)){
			CommonUtil.DEBUG = false;
		}else{
			// Any content other than exactly "0", such as "1" or " 0", leaves debug off.
			CommonUtil.DEBUG = "0".equals(debugFlag);
		}
	}
	
	public static boolean detectNetworkType(){
		if(appContext == null){
			return false;
		}
		
		// State is reset first, so a failed lookup leaves the type at NONE and the proxy flag off.
		networkType = NetworkType.NONE;
		NetworkType localNetworkType = NetworkType.NONE;
		isWapProxy = false;
		
		String networkName = DeviceInfo.getNetworkName(appContext);
		if(TextUtils.isEmpty(networkName)){
			return false;
		}
		
		isWapProxy = false;
		if("WIFI".equals(networkName)){
			localNetworkType = NetworkType.WIFI;
		}else if("CMWAP".equals(networkName)){
			localNetworkType = NetworkType.CMWAP;
			isWapProxy = true;
		}else if("CMNET".equals(networkName)){
			localNetworkType = NetworkType.CMNET;
		}else if("UNWAP".equals(networkName)){
			localNetworkType = NetworkType.UNWAP;
		}else if("UNNET".equals(networkName)){
			localNetworkType = NetworkType.UNNET;
		}else if("CTWAP".equals(networkName)){
			localNetworkType = NetworkType.CTWAP;
		}else if("CTNET".equals(networkName)){
			localNetworkType = NetworkType.CTNET;
		}
		
		// A non-empty name that is not in the list above still returns true, with the type left at
		// NONE.
		networkType = localNetworkType;
		return true;
	}
	
	public static boolean isWapProxy(){
		return isWapProxy;
	}
	
	public static NetworkType getNetworkType(){
		return networkType;
	}
}
