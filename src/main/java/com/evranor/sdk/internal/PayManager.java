/*
 * Payment helpers. createOrder builds an order on the server from a caller-supplied map and hands
 * back its data. startAlipay runs the Alipay PayTask on a background thread and maps the result
 * status onto the callback. getChargePoint fetches charge point details using the saved login
 * token. formatPrice builds a DecimalFormat pattern with thousands grouping and a fixed number of
 * decimals. All four methods are static, and the three that take a ResponseCallback report through
 * it.
 */
package com.evranor.sdk.internal;

import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.http.RequestParams;
import com.evranor.sdk.api2.ApiRequest;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.PayResult;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

	protected Handler mHandler;

	/**
	 * Map keys are renamed for the server: payCode becomes chargePointCode, orderNo becomes
	 * gameOrderNo and payNotifyUrl becomes gameNotifyUrl. The sign comes from
	 * SdkController.buildPaySign over the same map.
	 */
	public static void createOrder(HashMap<String, String> map, final ResponseCallback callback) {
		RequestParams params = new RequestParams();
		params.put("appCode", map.get("appCode"));
		params.put("chargePointCode", map.get("payCode"));
		params.put("payType", map.get("payType"));
		params.put("authToken", map.get("authToken"));
		params.put("gameOrderNo", map.get("orderNo"));
		params.put("gameNotifyUrl", map.get("payNotifyUrl"));
		params.put("channelCode", SdkController.getInstance().getChannelId());
		params.put("sign", SdkController.getInstance().buildPaySign(map));


		ApiRequest request = new ApiRequest(params) {
			@Override
			public String getUrl() {
				return "http://sdkserver.gamehub.example/bqpay/createOrderInfo";
			}

			@Override
			public String getMethod() {
				return "POST";
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				if (callback != null) {
					callback.onFailure(statusCode, msg);
				}
			}

			@Override
			public void onSuccess(Object response) {
				// Success passes the data object itself. Missing data fails with -2 and the raw
				// JSON, and a null or non-JSON reply gives no callback.
				if (response != null && response instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) response;
					JSONObject dataJson = jsonObject.optJSONObject("data");
					if (dataJson != null) {
						callback.onSuccess(dataJson);
					} else {
						callback.onFailure(-2, jsonObject.toString());
					}

				}
			}

		};
		request.execute();
	}

	/**
	 * Needs a current activity on SdkController and otherwise fails at once with -9999.
	 * PayTask.pay runs on a new thread, so the callback is called off the caller's thread.
	 */
	public static void startAlipay(final JSONObject payJson, final ResponseCallback callback) {
		if (SdkController.getInstance() != null && SdkController.getInstance().currentActivity != null) {
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(SdkController.getInstance().currentActivity);
							try {
								String result = alipay.pay(payJson.getString("payInfo"), true);
								PayResult payResult = new PayResult(result);
								String resultStatus = payResult.getResultStatus();
								// Status "9000" is reported as success with the status string, and
								// "8000" reports nothing. Any other status is parsed with
								// Integer.valueOf and sent as the failure code.
								if (TextUtils.equals(resultStatus, "9000")) {
									if (callback != null) {
										callback.onSuccess(resultStatus);
									}
								} else {
									if (!TextUtils.equals(resultStatus, "8000")) {
										if (callback != null) {
											callback.onFailure(Integer.valueOf(resultStatus), "充值失败");
										}
									}
								}
							} catch (JSONException e) {
								// Reached when payJson has no payInfo string. It is reported as
								// -9999 with the same fixed message as the other failures.
								e.printStackTrace();
								if (callback != null) {
									callback.onFailure(-9999, "充值失败");
								}
							}
						}
					}
			).start();
		} else {
			if (callback != null) {
				callback.onFailure(-9999, "充值失败");
			}
		}
	}

	/**
	 * Requires SdkController, a payInfo object and a non-empty user id from a completed login, and
	 * otherwise fails with -1 before any request. The token sent is the saved one from
	 * getSavedLoginToken, and the raw response is passed through unparsed.
	 */
	public static void getChargePoint(final JSONObject payInfo, final ResponseCallback callback) {
		if (SdkController.getInstance() == null || payInfo == null) {
			callback.onFailure(-1, "getInstance == null or payInfo == null");
		} else if (LoginManager.getInstance() == null || TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
			callback.onFailure(-1, "GameLogin.getInstance() == null or authToken == null or uid == null");
		} else {
			RequestParams params = new RequestParams();
			params.put("appCode", payInfo.optString("appCode"));
			params.put("chargePointCode", payInfo.optString("payCode"));
			params.put("channelCode", SdkController.getInstance().getChannelId());
			params.put("authToken", LoginManager.getInstance().getSavedLoginToken());

			ApiRequest request = new ApiRequest(params) {

				@Override
				public String getUrl() {
					return "http://sdkserver.gamehub.example/bqpay/getChargePoint";
				}

				@Override
				public String getMethod() {
					return "POST";
				}

				@Override
				public void onSuccess(Object response) {
					if (callback != null) {
						callback.onSuccess(response);
					}
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}
			};
			request.execute();
		}
	}

	/**
	 *
	 * @param cents-小数位数
	 * @param price-价格
	 * @return price-格式化后的价格
	 */
	public static String formatPrice(int cents, String price) {
		// Puts one pattern group per three integer digits, with the leading group sized to the
		// remainder. For a 7-digit integer part times is 3, and when the normalized digits are
		// also 7 long the text is "#,###,###". With cents 2, "1234567.891" then formats as
		// "1,234,567.89".
		StringBuilder pattern = new StringBuilder();
		String integer = price;
		if (price.contains(".")) {
			integer = price.substring(0, price.indexOf("."));
		}
		int times;
		if (integer.length() % 3 == 0) {
			times = integer.length() / 3;
		} else {
			times = integer.length() / 3 + 1;
		}
		String normalized = CommonUtil.normalizeDigits(integer);

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < times; i++) {
			// 不足三位的一组放在最前面, DecimalFormat 按最后一组的位数分组
			if (i > 0 || normalized.length() % 3 == 0) {
				text.append("###");
			} else {
				switch (integer.length() % 3) {
					case 1:
						text.append("#");
						break;
					case 2:
						text.append("##");
						break;
					case 3:
						text.append("###");
						break;
				}
			}
			if (i < (times - 1)) {
				text.append(",");
			}
		}
		pattern.append(CommonUtil.normalizeDigits(new String(text)));

		// With cents of zero or less no decimal point is added, so the value is rounded to a whole
		// number.
		if (cents > 0) {
			StringBuilder decimals = new StringBuilder();
			for (int i = 0; i < cents; i++) {
				decimals.append("0");
			}

			pattern.append(".");
			pattern.append(decimals.toString());
		}

		DecimalFormat df = new DecimalFormat(pattern.toString());

		// Double.valueOf throws NumberFormatException for a non-numeric price. Extra decimals
		// follow DecimalFormat's default half-even rounding.
		String priceFormat = df.format(Double.valueOf(price));

		// A pattern made only of # prints values below one with no leading zero: 0.5 with cents 2
		// gives ".50", which becomes "0.50" here.
		if (priceFormat.startsWith(".")) {
			priceFormat = "0" + priceFormat;
		}

		return priceFormat;
	}

}
