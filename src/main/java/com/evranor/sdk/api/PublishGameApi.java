package com.evranor.sdk.api;

/**
 * 游戏接入回调接口
 */
public class PublishGameApi {

	/** 登录结果: 1 成功, 3 关闭登录页, 4 注册成功, 5 注册后登录失败 */
	public interface ILoginCallback {
		void onResult(int code, String userId, String message);
	}

	/** 支付结果: 1 成功, 2 失败, 3 取消 */
	public interface IPayCallback {
		void onResult(int code, String payCode, Object message);
	}

	public interface IExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}
}
