/*
 * Holds constants and a few mutable static fields shared across the SDK: server and key settings,
 * request codes, string and int codes grouped in inner classes, and names of locally cached login
 * entries. Static final fields with constant values are inlined by the compiler into the classes
 * that use them, so changing one means rebuilding those classes. Non-final statics such as VERSION
 * or deviceId can be reassigned at run time and are read live. The nested classes are inner
 * classes that hold only constants and are reached as SdkConfig.PageName.PAGE_LOGIN without any
 * instance.
 */
package com.evranor.sdk.ui2;

import com.evranor.core.ui.BaseConfig;

/**
 * 配置
 */
public class SdkConfig extends BaseConfig {

    /**
     * A compile-time constant, so branches testing it are resolved when the code is compiled.
     */
    public static final boolean DEBUG_MODE = true;

    /*** 请求服务器地址  ***/
    public static final String SERVER_URL = "http://sdkserver.example/";

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDk2W5ecsix2VuLHsz+KW6bs115ccTtDUA9g3P5JjO8pYoIycX80LhgtBlEWZXgwtjPiKf9Fjpz7wcWX72Nyow/xOvTFKt+QbK/U3JQKeLvBA38vTpixUn4uKthm4mXU3N5cLRipXFQ/3nkZatMaPSV8E6jULv1D/zdYoKPD4nOVwIDAQAB";// RSA 公钥

    /**
     * 1000 ms, that is one second.
     */
    public static final int TIMEOUT_MS = 1000;

    public static final float DEFAULT_RATIO = 0.88F;

    /**
     * Not final, so later assignments change what every reader sees.
     */
    public static String SDK_CODE = "domesdk";
    public static String SDK_CODE_STR = "domesdkstr";
    public static String VERSION = "10002";
    public static String PACKAGE_NAME = "com.evranor.sdk";      // 包名
    public static String PUBLISH_ACTIVITY_CLASS = "com.evranor.sdk.plugin.activity.PublishActivity"; // Activity全路径名称

    /**
     * Not assigned here, so these stay null until other code sets them.
     */
    public static String deviceId;
    public static String osVersion;
    public static String mobileType;


    /**
     * Activity请求码
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    /**
     * Request codes 1 to 3 are distinct so a result handler can tell which activity returned.
     */
    public static final int REQUEST_CODE_PAY = 2;
    public static final int REQUEST_CODE_REGISTER = 3;

    /**
     * pay页面参数
     */
    public class PayExtras {

        public static final String VIEW_KEY = "view_key";
        public static final String PAY_PROP = "payProp";
        public static final String PAY_PROP_EXTRA = "payPropExtra";
        public static final String PAY_PARAMS = "payParams";
    }

    /**
     * 登录方式
     */
    public class LoginMode {
        public static final String MODE_ONE = "1";
        public static final String MODE_TWO = "2";
    }

    /**
     * 渠道模式
     */
    public class ChannelMode {
        public static final String MODE_ENABLED = "1";
        public static final String MODE_DISABLED = "2";
    }

    /**
     * 绑定方式
     */
    public class BindMode {
        /**
         * The values do not follow declaration order: SMS is "2" and email is "1", so compare
         * against the constants, not the digits.
         */
        public static final String BIND_SMS = "2";
        public static final String BIND_EMAIL = "1";
    }

    /**
     * 订单状态
     */
    public class OrderStatus {
        /**
         * The codes are strings, so compare them with equals rather than ==.
         */
        public static final String ORDER_STATUS_0 = "0";
        public static final String ORDER_STATUS_1 = "1";
        public static final String ORDER_STATUS_2 = "2";
        public static final String ORDER_STATUS_3 = "3";
        public static final String ORDER_STATUS_4 = "4";
        public static final String ORDER_STATUS_20 = "20";
        public static final String ORDER_STATUS_21 = "21";
    }

    /**
     * 返回结果码
     */
    public class ResultCode {
        public static final int REGISTERED = 4;
        public static final int LOGIN_FAILED = 5;
    }

    public class ViewState {   // 视图显示状态
        /**
         * Values 0 to 3, one per display state.
         */
        public static final int STATE_IDLE = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_SUCCESS = 2;
        public static final int STATE_FAILED = 3;
    }

    /**
     * 页面名称
     */
    public class PageName {
        public static final String PAGE_LOGIN = "VIEW_LOGIN";  // 登录页
        public static final String PAGE_REGISTER = "VIEW_REGISTER";     // 注册页
        public static final String PAGE_FORGOT_PWD = "VIEW_FORGOTPWD";  // 忘记密码
        public static final String PAGE_PAY = "VIEW_PAY";          // 支付
        public static final String PAGE_EXIT = "VIEW_EXIT";  // 退出
        public static final String PAGE_FLOATION = "VIEW_FLOATION";  // 浮球
    }

    /**
     * 本地登录缓存
     */
    public static final String LAST_USERNAME_KEY = "last_logged_in_username";   // 保存最后登录的用户名
    public static final String LAST_PASSWORD_KEY = "last_logged_in_password";   // 保存最后登录的密码
    public static final String LAST_TOKEN_KEY = "last_logged_in_token";         // 保存最后登录的token
    /**
     * The QBAO and BWAN sets repeat the default username, password and token trio under their own
     * entry names, so each set is saved and read separately.
     */
    public static final String LAST_QBAO_USERNAME_KEY = "last_qbao_logged_in_username";
    public static final String LAST_QBAO_PASSWORD_KEY = "last_qbao_logged_in_password";
    public static final String LAST_QBAO_TOKEN_KEY = "last_qbao_logged_in_token";
    public static final String LAST_BWAN_USERNAME_KEY = "last_bwan_logged_in_username";
    public static final String LAST_BWAN_PASSWORD_KEY = "last_bwan_logged_in_password";
    public static final String LAST_BWAN_TOKEN_KEY = "last_bwan_logged_in_token";

    public static final String IS_SAVE_PASSWORD_KEY = "is_save_password";       // 记住密码
    public static final String CHECK_SDK_VERSION_FLAG_KEY = "check_sdk_version_flag";
    /**
     * Unlike the other keys, this value ends in an underscore.
     */
    public static final String CHECK_SDK_VERSION_TIMES_KEY = "check_sdk_version_times_";
    public static final String SDK_UPDATE_STATE_KEY = "sdk_update_state";

    /**
     * In degrees; 180 is a half turn.
     */
    public static final int FLIP_ANGLE = 180;

    // 初始化配置
    public static final String BUILD_CONFIG_PATH = "PublishSdk/buildConfig.xml";
}
