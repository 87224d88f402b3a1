/*
 * Holds the fixed user-facing Chinese strings and a few key names shared by the SDK's login,
 * registration, password-recovery, payment, help and exit-game screens. Every member is a public
 * static final String with a literal value, so Java treats each one as a compile-time constant and
 * copies it into the classes that read it. An edited value therefore takes effect in those classes
 * only after they are recompiled.
 */
package com.evranor.sdk.ui2;

public class AgreementText {

	public static final String TAG = "DOME";
	public static final String EMPTY = "";

	public static final String TEXT_PROCESSING = "正在处理...";

	public static final String TEXT_BOTTOM_LAYOUT = "底部布局";

	// Keys for the stored soft keyboard state
	public static final String SOFT_KEYBOARD_HEIGHT_KEY = "softeybard_height";
	/**
	 * The literal strings, not the field names, form the keys, so renaming a field is harmless
	 * while altering a literal makes readers look up a different entry.
	 */
	public static final String SOFT_KEYBOARD_FIRST_CALL_KEY = "softkeyboard_firstcall";

	public static final String TEXT_COMPANY_NAME = "星海科技";
	public static final String LOGIN_ACCOUNT_HINT = "手机号码/邮箱";
	public static final String LOGIN_PASSWORD_HINT = "密码";
	public static final String LOGIN_REMEMBER_PASSWORD = "记住密码";
	public static final String LOGIN_QUICK_REGISTER = "快速注册";
	public static final String LOGIN_FORGOT_PASSWORD = "忘记密码";
	public static final String LOGIN_BUTTON = "登录";
	/**
	 * The same verification-code hint is declared again as REGISTER_CODE_HINT and
	 * FORGOT_CODE_HINT; the copies are independent, so a wording change has to be made in each
	 * one.
	 */
	public static final String LOGIN_VERIFY_CODE = "验证码";
	/**
	 * The leading space separates the unit from an amount placed before it: 6 + CURRENCY_YUAN
	 * yields "6 元".
	 */
	public static final String CURRENCY_YUAN = " 元";
	public static final String EXIT_GAME_TITLE = "退出游戏";
	public static final String EXIT_GAME_MESSAGE = "是否确定退出游戏？";
	public static final String DIALOG_CONFIRM = "确定";
	public static final String DIALOG_CANCEL = "取消";
	public static final String HELP_DOWNLOAD_TITLE = "如何下载游戏";
	public static final String HELP_RECHARGE_TITLE = "如何给游戏充值";
	public static final String HELP_TRADE_PASSWORD_TITLE = "如何设置交易密码";
	/**
	 * The help texts use -》 between steps to show a sequence of menu actions to follow.
	 */
	public static final String HELP_TRADE_PASSWORD_CONTENT = "登录星海网页端-》进入安全中心-》设置交易密码（需手机接收验证码）。";
	public static final String HELP_DOWNLOAD_CONTENT = "打开星海客户端-》点击右下角“发现”-》点击“应用市场”-》进入应用市场主页面-》点击游戏名称可查看游戏详情、游戏活动、游戏礼包。";
	public static final String HELP_RECHARGE_CONTENT = " 登录星海网页端-》进入用户中心-》点击充值按钮-》进入充值页面填写相关信息。";
	public static final String REGISTER_TITLE = "注册";
	public static final String REGISTER_PHONE_HINT = "手机号码";
	/**
	 * The hint states the password rule: 6 to 16 characters, digits and letters, case-sensitive.
	 * The LOGIN_, REGISTER_ and FORGOT_PASSWORD_INVALID messages repeat that wording after "请输入"
	 * (please enter), so all of them must change together with it.
	 */
	public static final String REGISTER_PASSWORD_HINT = "6-16位，数字、字母（密码区分大小写）";
	public static final String REGISTER_AGREE_BUTTON = "同意协议注册";
	public static final String REGISTER_AGREEMENT_PREFIX = "注册账号表示你同意";
	public static final String REGISTER_AGREEMENT_NAME = "星海游戏使用许可及服务协议";
	public static final String REGISTER_RESEND_CODE = "重获验证码";
	public static final String REGISTER_CODE_HINT = "验证码";
	public static final String REGISTER_GET_CODE = "获取验证码";
	public static final String REGISTER_PHONE_EMPTY = "请输入手机号码";
	public static final String REGISTER_PHONE_INVALID = "请输入正确的手机号码";
	public static final String REGISTER_PASSWORD_EMPTY = "请输入密码";
	public static final String REGISTER_PASSWORD_INVALID = "请输入6-16位，数字、字母（密码区分大小写）";
	public static final String REGISTER_CODE_EMPTY = "请输入验证码";
	public static final String REGISTER_AGREEMENT = "协议";
	public static final String LOGIN_ACCOUNT_EMPTY = "请输入手机号码或邮箱";
	public static final String LOGIN_ACCOUNT_INVALID = "请输入正确的手机号码或邮箱";
	public static final String LOGIN_PASSWORD_EMPTY = "请输入密码";
	public static final String LOGIN_PASSWORD_INVALID = "请输入6-16位，数字、字母（密码区分大小写）";
	public static final String FORGOT_TITLE = "忘记密码";
	public static final String FORGOT_ACCOUNT_HINT = "手机号码/邮箱";
	public static final String FORGOT_NEXT_STEP = "下一步";
	public static final String FORGOT_PASSWORD_HINT = "密码";
	public static final String FORGOT_CONFIRM = "确认";
	public static final String FORGOT_CODE_HINT = "验证码";
	public static final String FORGOT_GET_CODE = "获取验证码";
	public static final String FORGOT_ACCOUNT_EMPTY = "请输入手机号码或邮箱";
	public static final String FORGOT_ACCOUNT_INVALID = "请输入正确的手机号码或邮箱";
	public static final String FORGOT_CODE_EMPTY = "请输入验证码";
	public static final String FORGOT_PASSWORD_EMPTY = "请输入密码";
	public static final String FORGOT_PASSWORD_INVALID = "请输入6-16位，数字、字母（密码区分大小写）";
	public static final String FORGOT_RESEND_CODE = "重获验证码";
	public static final String PAY_TITLE = "游戏支付";
	public static final String PAY_LOADING = "正在获取支付信息，请稍后…";
	public static final String PAY_METHOD = "充值方式";
	public static final String PAY_ALIPAY = "支付宝支付";
	/**
	 * PAY_EXIT_CONFIRM, PAY_CANCEL_MESSAGE and PAY_CONTINUE word a cancel-payment prompt: the
	 * message asks whether to cancel the payment, and the other two label the choices to quit or
	 * keep paying.
	 */
	public static final String PAY_EXIT_CONFIRM = "确定退出";
	public static final String PAY_CANCEL_MESSAGE = "是否确定取消支付";
	public static final String PAY_CONTINUE = "继续支付";
	public static final String PAY_SUCCESS = "支付成功";
	public static final String PAY_FAILED = "支付失败";

}
