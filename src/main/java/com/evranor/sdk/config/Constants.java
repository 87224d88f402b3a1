/*
 * Groups the string keys used to build request parameters and read reply fields, split by use into
 * nested classes. All values are compile-time constants, so they can be read as
 * Constants.ResponseKeys.DATA without an instance of any nested class.
 */
package com.evranor.sdk.config;

public class Constants
{
    /**
     * Reply fields read by the api2 requests: data carries each call's payload, and responseCode
     * and errorMsg are also the names BaseRequest looks up directly in XML replies.
     */
    public class ResponseKeys
    {
        public static final String DATA = "data";
        
        public static final String ERROR_CODE = "errorCode";
        public static final String STATUS = "responseCode";
        
        /**
         * Same value as ParamKeys.SMS_TOKEN, so a token read from a reply can be sent back under
         * the same key.
         */
        public static final String SMS_TOKEN = Constants.ParamKeys.SMS_TOKEN;
        public static final String ERROR_MSG = "errorMsg";
        
        public static final String CAPTCHA = "captcha";
        public static final String CAPTCHA_KEY = "captchaKey";
    }
    
    /**
     * Request parameter names; LOGIN_NAME, SMS_CODE, SMS_TOKEN and APP_CODE are the ones
     * AccountApi puts into its requests.
     */
    public class ParamKeys
    {
        
        public static final String LOGIN_NAME = "loginName";
        public static final String SMS_TOKEN = "smsToken";

        public static final String SMS_CODE = "smsCode";
        
        public static final String APP_CODE = "appCode";
        
        public static final String ORDER_NO = "orderNo";
        public static final String PAY_CODE = "payCode";
        public static final String PROP_NAME = "propName";
        public static final String PROP_PRICE = "propPrice";
        public static final String PAY_NOTIFY_URL = "payNotifyUrl";
        public static final String SIGN_CODE = "signCode";
        public static final String SDKFLOW_ID = "sdkflowId";
        public static final String USE_BQ_FLAG = "useBqFlag";
        public static final String MSG_FLAG = "msgFlag";
        public static final String BQ_AMOUNT = "bqAmount";
        public static final String QB_AMOUNT = "qbAmount";
        public static final String TRANS_DATE = "transDate";

        public static final String PAY_TYPE = "payType";
        public static final String AUTH_TOKEN = "authToken";
    }
    
    public class ConfigKeys
    {
        public static final String SDK_CONFIG = "SdkConfig";
        public static final String SDK_VERSION = "SdkVersion";
        public static final String CHANNEL_ID = "ChannelId";
    }
    
    public class UserKeys
    {
        public static final String DOME_USER_ID = "domeUserId";
        public static final String QBAO_UID = "qbaoUid";
        public static final String DOME_USER_NAME = "domeUserName";
        public static final String QBAO_USER_NAME = "qbaoUserName";
    }

    public class UpdateKeys
    {
        public static final String NEED_UPDATE = "needUpdate";
        public static final String DOWNLOAD = "download";
        public static final String UPDATE_VERSION = "updateVersion";
        public static final String FILE_NAME = "fileName";
    }
}
