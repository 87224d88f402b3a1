/*
 * Sets up one shared controller and then serves pay, exit and teardown requests through it.
 * initSdk must run first: it creates the instance, wires the handler and request client, prepares
 * the environment, reads and checks the build config, opens the login page and activates. pay
 * turns a key=value&key=value string into the payInfo JSON kept on the instance. requestPayInfo
 * then fetches charge point data and either opens the plugin pay view or reports code 2 to the pay
 * callback. exitApp clears the instance, after which the static calls return early or only log.
 */
package com.evranor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.device.DeviceInfo;
import com.evranor.core.http.RequestClient;
import com.evranor.core.ui.FileUtil;
import com.evranor.core.ui.SignUtil;
import com.evranor.core.ui.XmlNode;
import com.evranor.core.ui.XmlParser;
import com.evranor.sdk.api.PublishGameApi;
import com.evranor.sdk.ui.BaseView;
import com.evranor.sdk.plugin.internal.MyIntent;
import com.evranor.sdk.plugin.internal.PluginManager;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.DataStore;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

import java.util.HashMap;

import org.json.JSONObject;

public class SdkController extends SdkBase {
	/**
	 * The one shared controller: initSdk sets it, releaseResources clears it, and the static
	 * methods read it through getInstance.
	 */
	private static SdkController instance;

	private RequestClient requestClient;

	private PublishGameApi.IPayCallback payCallback;
	private PublishGameApi.ILoginCallback loginCallback;
	private PublishGameApi.IExitCallback exitCallback;

	private String appId;
	private String channelId;
	private String sdkVersion;

	private BaseView loadingView;
	/**
	 * A plain new Handler() binds to the Looper of the thread that first loads this class, and
	 * fails if that thread has none; pay posts its work here.
	 */
	private static Handler mainHandler = new Handler();
    /**
     * Only activateSdk sets this, and nothing in this class resets it, so activation runs at most
     * once per instance.
     */
    private boolean sdkReady = false;
    /**
     * Only checkPayParams writes this, and only after all four required keys pass; requestPayInfo
     * and its callbacks read it.
     */
    private JSONObject payInfo;
    
    
    public SdkController(Activity activity){
    	super(activity);
    }
    
    public SdkController(Context context){
    	super(context);
    }

	/**
	 * 1.初始化SDK
	 * 如果初始化时登录回调为null，需在初始化后调用setLoginCallback方法设置登录回调。
	 * @param currentActivity 当前activity实例
	 * @param appID APPID
	 * @param appKey 应用密钥
	 * @param loginCallback 登录结果回调
	 */
	public static void initSdk(final Activity currentActivity,String appID, String appKey, PublishGameApi.ILoginCallback loginCallback){
		/*
		 * 实例化Controller作为初始化的存在。
		 * */
		instance = new SdkController(currentActivity);
		// currentActivity must be set before initEnvironment and loadBuildConfig, which both read
		// it.
		instance.setActivity(currentActivity);
		
        SdkConfig.deviceId = DeviceInfo.getDeviceId(currentActivity);
		/*
		 * 按屏幕尺寸对控件比例进行计算
		 * */
		SdkTheme.rescale();
        
		/*
		 * 实例化网络请求辅助类
		 * */
        setHandler(mainHandler);
        // setHandler runs first so that getHandler returns mainHandler here and inside
        // initEnvironment.
        instance.setRequestClient(new RequestClient(getHandler()));
        instance.initEnvironment();
        /*
		 * 设置SDK参数
		 * */
        instance.setAppId(appID);
        /*
		 * 设置SDK登录回调接口
		 * */
        if (loginCallback != null) {
        	instance.setLoginCallback(loginCallback);
		}
        
        /*
		 * 加载SDK渠道编码
		 * */
        getInstance().loadBuildConfig();
        
        SdkConfig.osVersion = "android" + android.os.Build.VERSION.RELEASE;
        SdkConfig.mobileType = android.os.Build.MODEL;
        LoginManager manager = new LoginManager(currentActivity,appKey);
        manager.openLoginPage();
        // A repeated initSdk builds a new instance whose sdkReady starts false, so activation runs
        // again for it.
        getInstance().activateSdk();
    }

    private void initEnvironment(){
    	SdkEnvironment.init(currentActivity, false, getHandler());
    }

    /**
     * Reads assets/PublishSdk/buildConfig.xml and needs an SdkConfig child whose ChannelId equals
     * the literal below and whose SdkVersion is non-empty, then stores both; each failure throws
     * RuntimeException instead of returning.
     */
    private void loadBuildConfig(){
    	String fileData = FileUtil.readAssetFile(currentActivity, "PublishSdk/buildConfig.xml");
        if(TextUtils.isEmpty(fileData)){
            throw new RuntimeException("Cannot find file of buildConfig.xml in assets!");
        }

        XmlNode rootNode = XmlParser.parse(fileData);
        if(rootNode == null){
            throw new RuntimeException("buildConfig.xml file is not valid!");
        }

        XmlNode configNode = rootNode.getChild("SdkConfig");
        if(configNode == null){
            throw new RuntimeException("buildConfig.xml file is not valid!");
        }

        String channel = configNode.get("ChannelId");
        String sdkVersion = configNode.get("SdkVersion");
        // A ChannelId other than this literal fails in the same way as a missing node, even when
        // the version is valid.
        if(TextUtils.isEmpty(channel) || !channel.equals("CHA000003")
        		|| TextUtils.isEmpty(sdkVersion)){
            throw new RuntimeException("buildConfig.xml file is not valid!");
        }else{
            getInstance().setChannelId(channel);
            getInstance().setSdkVersion(sdkVersion);
        }
    }


    /**
	 * 2.支付接口
	 * 校验支付信息后请求支付，通过回调接口告知支付结果。
	 * 
	 * @param context 当前上下文
	 * @param payInfo 支付参数，形如key=value&key=value
	 * @param payCallback 支付结果回调接口
	 */
	public static void pay(final Context context, final String payInfo, final PublishGameApi.IPayCallback payCallback){
		// The work runs later on the handler's thread, so pay returns before validation or any
		// callback result.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getInstance() == null) {
					CommonUtil.logMessage("DOME", "getInstance==null for pay SDK,", true);
				}else if (payCallback == null) {
					CommonUtil.logMessage("DOME", "payCallback==null for pay SDK,", true);
				}else {
					// The callback is stored before validation so that requestPayInfo's
					// asynchronous replies can reach it through getPayCallback.
					getInstance().setPayCallback(payCallback);
				    // Null or empty input reports code 2 with an empty pay code and leaves the
				    // stored payInfo untouched.
				    if(payInfo==null||"".equals(payInfo)){
				    	payCallback.onResult(2,"" , "payinfo is not available.");
				    	return;
				    }
					// checkPayParams must succeed first, because requestPayInfo returns silently
					// while payInfo is null; on failure the callback has already been told.
					if(checkPayParams(payInfo,payCallback)){
						requestPayInfo(context);
					}
				}
			}
		});
    }
	
	/**
	 * Packs the game's pay parameters and the server's data object as JSON strings into a Bundle
	 * under payParams, then starts the plugin activity with view_key VIEW_PAY; any exception is
	 * only printed, and the pay callback gets no result.
	 */
	private static void startPayView(final Context context,final JSONObject orderInfo,final JSONObject outerParams){
        
        try {
        	PluginManager pluginManager = PluginManager.getInstance(context);
        	MyIntent intent = new MyIntent(SdkConfig.PACKAGE_NAME,SdkConfig.PUBLISH_ACTIVITY_CLASS);
        	intent.putExtra("view_key", "VIEW_PAY");
        	Bundle bundle = new Bundle();
        	bundle.putString("payProp",orderInfo.toString());
        	bundle.putString("payPropExtra",outerParams.toString());
        	intent.putExtra("payParams", bundle);
			pluginManager.startPluginActivity(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	private static void requestPayInfo(final Context context){
		if (getInstance()==null||getInstance().payInfo==null) {
			return;
		}
		// The loading view appears only after the guards above, so a silent return never leaves a
		// spinner showing.
		getInstance().showLoading(context,"正在获取支付信息，请稍后…");
		PayManager.getChargePoint(getInstance().payInfo, new ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				getInstance().hideLoading();
				// On success without a "data" object the pay callback gets 2 with the reply.
				if (result!=null&&result instanceof JSONObject) {
					JSONObject jsonObject = ((JSONObject)result).optJSONObject("data");
					if (jsonObject!=null) {
						startPayView(context,getInstance().payInfo,jsonObject);
					}else if (getInstance().getPayCallback()!=null) {
						getInstance().getPayCallback().onResult(2, getInstance().payInfo.optString("payCode"), result.toString());
					}
				}
			}
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				getInstance().hideLoading();
				// A failure passes the server's error text through, together with the payCode from
				// the stored payInfo.
				if (getInstance().getPayCallback()!=null) {
					getInstance().getPayCallback().onResult(2, getInstance().payInfo.optString("payCode"), errorResponse);
				}
			}
		});
	}
	
	/***
	 * 支付参数校验
	 * @param payParams
	 * @param payCallback
	 * @return
	 */
	private static boolean checkPayParams(String payParams,PublishGameApi.IPayCallback payCallback) {
		// parseQuery always returns an object, which may lack keys when the input is malformed.
		JSONObject jsonObject = getInstance().parseQuery(payParams);
        try {
        		// Checks run in the order appCode, orderNo, payCode, payNotifyUrl and stop at the
        		// first failure. An absent key makes getString throw, which lands in the catch and
        		// gives the generic message; a key that is present but empty gets its own message.
        		if (TextUtils.isEmpty(jsonObject.getString("appCode"))) {
            	payCallback.onResult(2,"" ,"pay info is not available,please check payInfo param >>appCode");
            	return false;
            }else if(TextUtils.isEmpty(jsonObject.getString("orderNo"))){
            	payCallback.onResult(2,"" ,"pay info is not available,please check payInfo param >>orderNo");
            	return false;
            }else if(TextUtils.isEmpty(jsonObject.getString("payCode"))){
            	payCallback.onResult(2,"" ,"pay info is not available,please check payInfo param >>payCode");
            	return false;
            }else if(TextUtils.isEmpty(jsonObject.getString("payNotifyUrl"))){
            	payCallback.onResult(2,"" ,"pay info is not available,please check payInfo param >>payNotifyUrl");
            	return false;
            }
		} catch (Exception e) {
			e.printStackTrace();
			payCallback.onResult(2,"" ,"pay info is not available,please check payInfo param");
			return false;
		}
		// Only a fully valid set replaces payInfo; a rejected call leaves the previous one in
		// place.
		getInstance().payInfo = jsonObject;
		return true;
	}
	
	// 把 key=value&key=value 形式的参数解析为JSONObject
	private JSONObject parseQuery(String query){
        JSONObject result = new JSONObject();
        try{
            String[] pairs = query.split("&");
            for(int i = 0; i < pairs.length; i++){
            	String keyValueStr = pairs[i];
                String[] keyValuePair = keyValueStr.split("=");
                // The value is everything after the key and its first '=': "k=a=b" stores key k
                // with value "a=b", and "k=" stores "". A pair with no '=' makes substring throw,
                // and the catch keeps only the pairs added before it. A repeated key keeps its
                // last value.
                result.put(keyValuePair[0],keyValueStr.substring(keyValuePair[0].length()+1));
            }
        }catch (Exception e){
        	e.printStackTrace();
        }
        return result;
    }



    /**
	 * 3.激活SDK
	 */
    public void activateSdk(){
    	// Returns without work before initSdk, once already ready, or when there is no activity.
    	if(getInstance() == null || isSdkReady() || currentActivity == null){
            return;
        }

        try{
            // Ready is set before the update check, so an exception from checkUpdate still marks
            // the SDK ready and blocks a retry.
            setSdkReady(true);
            SdkUpdater.checkUpdate(currentActivity);
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
	 * 5.用户退出游戏。确认退出后结束进程
	 */
    public static void exitGame(Context context){
    	exit(context, new PublishGameApi.IExitCallback() {
			@Override
			public void onConfirmExit() {
				// Confirming ends the process through System.exit; cancelling does nothing.
				terminateProcess(true);
			}
			@Override
			public void onCancelExit() {
			}
		});
    }
    /**
	 * 6.打开退出界面，退出结果通过回调接口告知。
	 * @param context
	 * @param exitCallback
	 */
    public static void exit(final Context context, final PublishGameApi.IExitCallback exitCallback){
    	// Does nothing before initSdk or after exitApp; the callback is stored on the instance
    	// before the view is posted.
    	if (getInstance() == null || context == null) {
			return;
		}
    	setExitCallback(exitCallback);
        getHandler().post(new Runnable() {
			@Override
			public void run() {
				PluginManager pluginManager = PluginManager.getInstance(context);
	        	MyIntent intent = new MyIntent(SdkConfig.PACKAGE_NAME,SdkConfig.PUBLISH_ACTIVITY_CLASS);
	        	intent.putExtra("view_key", "VIEW_EXIT");
				pluginManager.startPluginActivity(context, intent);
			}
		});
    }

    /**
	 * 7.关闭页面，释放资源。
	 */
    public static void exitApp(){
        if (getInstance() != null) {
        	getInstance().releaseResources();
        }
    }

    private void releaseResources(){
    	try {
    		// Finishes the activity only if it is not already finishing. Setting instance to null
    		// last makes later pay and exit calls take their null-instance paths; an earlier
    		// exception is printed and leaves instance set.
    		if (currentActivity != null && !currentActivity.isFinishing()) {
				currentActivity.finish();
			}
    		DataStore.release();
            setAppContext(null);
            setHandler(null);
            setPayCallback(null);
            instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
	 * 8.结束进程
	 * @param isSystemSafe
	 */
   	public static void terminateProcess(boolean isSystemSafe){
        // true runs pending finalizers and exits with status 0; false kills this process by its
        // own pid without that step.
        if(isSystemSafe){
            System.runFinalizersOnExit(true);
            System.exit(0);
        }else{
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void onResume(){
    }

    public static void onPause(){
    }

    public static void onStop(){
    }

    public static void onDestory(){
    }
    
    
    public void showLoading(Context context,String hint){
		// The view is built once with the first context given and reused afterwards, even when a
		// different context is passed.
		if (loadingView==null) {
			loadingView = new BaseView(context);
		}
		loadingView.showLoading(hint, false);
	}
	
	public void hideLoading(){
		if (loadingView != null) {
			loadingView.hideLoading();
		}
	}
	

	public static SdkController getInstance() {
		return instance;
	}
	public void setActivity(Activity activity) {
		currentActivity = activity;
	}
	public static RequestClient getRequestClient(){
		// Returns null before initSdk or after exitApp.
		return getInstance()!=null?getInstance().requestClient:null;
	}
	public void setRequestClient(RequestClient requestClient) {
		this.requestClient = requestClient;
	}
	public PublishGameApi.IPayCallback getPayCallback() {
		return payCallback;
	}
	public void setPayCallback(PublishGameApi.IPayCallback payCallback) {
		this.payCallback = payCallback;
	}
	public PublishGameApi.ILoginCallback getLoginCallback() {
		return loginCallback;
	}
	public void setLoginCallback(PublishGameApi.ILoginCallback loginCallback) {
		// Writes to the shared instance rather than to this object, and does nothing while no
		// instance exists.
		if (instance!=null) {
			instance.loginCallback = loginCallback;
		}
	}
	public PublishGameApi.IExitCallback getExitCallback() {
		return exitCallback;
	}
	public static void setExitCallback(PublishGameApi.IExitCallback exitCallback) {
		if (instance!=null) {
			instance.exitCallback = exitCallback;
		}
	}
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public boolean isSdkReady() {
		return sdkReady;
	}
	public void setSdkReady(boolean sdkReady) {
		this.sdkReady = sdkReady;
	}
	
	/***
	 * 生成支付参数签名
	 */
	public String buildPaySign(HashMap<String, String> parameter){
		// Signs SDK_CODE first, then signs the fixed-order query with that signature appended. For
		// example, appCode=A, payCode=P, orderNo=O and payType=T give
		// "appCode=A&channelCode=<channel>&chargePointCode=P&gameOrderNo=O&payType=T&<sdk sign>".
		// A missing key appears as the text "null" through string concatenation.
		String sign = SignUtil.sign(SdkConfig.SDK_CODE);
		String payUrl = "appCode=" + parameter.get("appCode") + "&channelCode=" + getInstance().getChannelId()
				+ "&chargePointCode=" + parameter.get("payCode") + "&gameOrderNo=" + parameter.get("orderNo")
				+ "&payType=" + parameter.get("payType");
		return SignUtil.sign(payUrl + "&" + sign);
	}
}
