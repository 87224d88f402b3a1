/*
 * Collects the request parameter names as public String constants, one per name, with no behavior
 * of its own.
 */
package com.evranor.sdk.ui2;

/**
 * 接口参数key
 *
 */
public class ParamKeys {

    /**
     * Each value is the exact, case-sensitive text of the name, so a value cannot be rewritten to
     * match its constant's spelling without changing the name itself.
     */
    public static final String KEY = "key";
    public static final String PASSWORD = "password";
    public static final String PLATFORM = "platform";
    public static final String AUTH_TOKEN = "authToken";
    public static final String MOBILE = "mobile";
    public static final String SMS_TOKEN = "smsToken";
    public static final String SMS_CODE = "smsCode";
    public static final String CAPTCHA = "captcha";
    public static final String CAPTCHA_KEY = "captchaKey";
    public static final String CHANNEL_CODE = "channelCode";
    public static final String APP_CODE = "appCode";
    public static final String ORDER_NO = "orderNo";
    public static final String PAY_CODE = "payCode";
    public static final String PAY_NOTIFY_URL = "payNotifyUrl";
    /**
     * SIGN, SIGN_CODE and SIGN_TYPE are three separate names with different values.
     */
    public static final String SIGN = "sign";
    /**
     * The value's casing does not follow the constant name: "sdkflowId" has a lowercase f.
     */
    public static final String SDK_FLOW_ID = "sdkflowId";
    public static final String TRANS_DATE = "transDate";
    public static final String PAY_TYPE = "payType";
    public static final String USE_BQ_FLAG = "useBqFlag";
    /**
     * The value has a capital W in the middle, "transPassWord".
     */
    public static final String TRANS_PASSWORD = "transPassWord";
    public static final String ACCOUNT = "account";
    public static final String REGISTER_CODE = "registerCode";
    public static final String BIZ_TYPE = "bizType";
    public static final String CURRENT_VERSION = "currentVersion";
    public static final String USERNAME = "username";
    public static final String NAME_TYPE = "nameType";
    public static final String CODE_TYPE = "codeType";
    public static final String IMAGE_CODE = "imageCode";
    public static final String CHANNEL_ID = "channelId";
    public static final String VERIFY_CODE = "verifyCode";
    public static final String SECURITY_CODE = "securityCode";
    /**
     * The value is the literal word "uuid", a parameter name, not a generated identifier.
     */
    public static final String UUID = "uuid";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_TYPE = "loginType";
    public static final String AUTH_CODE = "authCode";
    public static final String ACCESS_TYPE = "accessType";
    public static final String OS_VERSION = "osVersion";
    public static final String MOBILE_TYPE = "mobileType";
    public static final String GAME_ORDER_NO = "gameOrderNo";
    public static final String CHARGE_POINT_CODE = "chargePointCode";
    public static final String GAME_NOTIFY_URL = "gameNotifyUrl";
    public static final String TRANS_TYPE = "transType";
    public static final String APP_SOURCE = "appSource";
    public static final String SIGN_CODE = "signCode";
    public static final String SIGN_TYPE = "signType";
    public static final String USER_ID = "userId";
    public static final String MSG_CODE = "msgCode";

}
