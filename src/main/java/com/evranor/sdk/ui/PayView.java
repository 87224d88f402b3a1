/*
 * Shows a payment screen for one charge point. The constructor reads the order data from two JSON
 * objects into fields. The layout builders then show the product name and price above a single
 * payment button. Tapping that button creates an order through PayManager and starts the payment
 * with the returned JSON. Results reach the host through SdkController's pay callback on the UI
 * thread: code 1 after a successful payment, and 3 when the user confirms leaving from the cancel
 * dialog.
 */
package com.evranor.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.net.NetworkUtil;
import com.evranor.sdk.R;
import com.evranor.sdk.internal.LoginManager;
import com.evranor.sdk.internal.PayManager;
import com.evranor.sdk.internal.SdkController;
import com.evranor.sdk.ui2.AgreementText;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class PayView extends BaseView {

	// Static, like the order fields below, so all PayView instances share one copy and each
	// constructor call overwrites the previous values.
	private static int itemWidth; //item宽度
	private static String appCode, payCode, orderNo, payNotifyUrl;
	private static String chargePointAmount, chargePointName; //价格和名称
	// Both arrays have two slots and the constructor fills at most that many; the layout and the
	// order request read only index 0.
	private int[] payTypeIds;//支付渠道ID
	private String[] payTypeNames;//支持渠道名
	private static JSONArray payTypes;//支持的支付渠道ID和名称

	private LinearLayout mainLayout;
	private TextView amountView, unitView, nameView;

	public PayView(Context context, JSONObject appJsonObj, JSONObject payJsonObj) {
		super(context);
		payTypeIds = new int[2];
		payTypeNames = new String[2];
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// The base width for the current orientation, scaled by the default ratio; the description
		// block, the lines and the payment block are all sized to it.
		itemWidth = (int) ((isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH) * SdkConfig.DEFAULT_RATIO);

		try {
			// optString returns an empty string for a missing key, so absent order fields become
			// empty values rather than null.
			appCode = appJsonObj.optString("appCode");
			payCode = appJsonObj.optString("payCode");
			orderNo = appJsonObj.optString("orderNo");
			payNotifyUrl = appJsonObj.optString("payNotifyUrl");

			chargePointAmount = payJsonObj.optString("chargePointAmount");
			chargePointName = payJsonObj.optString("chargePointName");
			payTypes = payJsonObj.optJSONArray("payTypes");

			// Stops at the shorter of the payTypes array and the two slots, so a list of three
			// channels keeps only the first two; with no payTypes array, both slots stay at 0 and
			// null.
			for (int i = 0; payTypes != null && i < payTypes.length() && i < payTypeIds.length; ++i) {
				JSONObject item = (JSONObject) payTypes.get(i);
				payTypeIds[i] = item.optInt("payTypeId");
				payTypeNames[i] = item.optString("payTypeName");
			}
		} catch (JSONException e) {
			// If a get fails, the slots read so far stay filled and the rest keep their defaults;
			// construction still goes on to initView.
			e.printStackTrace();
		}

		// Called after parsing, so any layout builder run during it sees the parsed name, amount
		// and channel values.
		initView();
	}

	@Override
	protected LinearLayout getContView() {
		LinearLayout layout = super.getContView();
		// Height wraps the content, so the panel is only as tall as the description and payment
		// rows.
		layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

		return layout;
	}

	@Override
	protected RelativeLayout getTitleView() {
		return createTitleLayout(
				"",
				false, false, true,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing from the title bar asks for confirmation instead of leaving
						// directly.
						showCancelDialog();
					}
				});
	}

	@Override
	protected LinearLayout getMainView() {
		// Kept in a field because the payment failure paths invalidate it when they show the page
		// again.
		mainLayout = createLinearLayout(true, true, Gravity.CENTER_HORIZONTAL, 0);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setPadding(SdkTheme.TEXT_SIZE_27, 0, SdkTheme.TEXT_SIZE_27, SdkTheme.TEXT_SIZE_47);

		mainLayout.addView(getProDescLayout());
		mainLayout.addView(getPayWayLayout());

		return mainLayout;
	}

	/**
	 * 获取产品描述信息
	 */
	private LinearLayout getProDescLayout() {
		LinearLayout layout = createLinearLayout(false, true, Gravity.CENTER, 0);

		nameView = createTextView(chargePointName, SdkTheme.COLOR_TEXT_BLACK, SdkTheme.DIM_15);
		// The raw amount string from payJsonObj goes through PayManager.formatPrice, with 2 as its
		// first argument, before display.
		amountView = createTextView(PayManager.formatPrice(2, chargePointAmount), SdkTheme.COLOR_TEXT_BLACK, SdkTheme.DIM_20);
		amountView.getPaint().setFakeBoldText(true);
		unitView = createTextView("", SdkTheme.COLOR_TEXT_BLACK, SdkTheme.DIM_15);

		LinearLayout infoLayout = createLinearLayout(false, false, Gravity.BOTTOM, 0);
		infoLayout.addView(amountView);
		infoLayout.addView(unitView);

		// ALIGN_ENDS_BOTH puts the name at one edge and the amount with its unit at the other.
		layout.addView(createAlignedLayout(AlignmentHelper.Alignment.ALIGN_ENDS_BOTH, true, 0, nameView, infoLayout));
		layout.getLayoutParams().width = itemWidth;

		return layout;
	}

	/**
	 * 获取支付方式布局
	 */
	private LinearLayout getPayWayLayout() {
		LinearLayout layout = createLinearLayout(true, true, Gravity.START, 0);

		layout.addView(createLine(true, 0, SdkTheme.TEXT_SIZE_27));
		layout.addView(createTextView("", SdkTheme.COLOR_TEXT_MEDIUM_GRAY, SdkTheme.DIM_12));
		layout.addView(createLine(true, 0, SdkTheme.TEXT_SIZE_TINY));
		LinearLayout dot = createLine(true, SdkTheme.COLOR_TEXT_HINT, 5);
		dot.getLayoutParams().width = itemWidth;
		layout.addView(dot);

		// Alipay
		final LinearLayout payButton = createLinearLayout(false, true, Gravity.CENTER_VERTICAL, SdkTheme.TEXT_SIZE_NORMAL);

		LinearLayout infoLayout = createLinearLayout(false, true, Gravity.CENTER_VERTICAL, 0);
		ImageView iconView = new ImageView(mContext);
		iconView.setBackgroundDrawable(getDrawable(""));
		TextView nameView = createTextView(AgreementText.PAY_ALIPAY, SdkTheme.COLOR_TEXT_BLACK, SdkTheme.DIM_15);
		infoLayout.addView(iconView);
		infoLayout.addView(createLine(false, 0, SdkTheme.TEXT_SIZE_TINY));
		infoLayout.addView(nameView);

		ImageView rightLogo = new ImageView(mContext);
		rightLogo.setBackgroundDrawable(getDrawable(""));

		payButton.addView(createAlignedLayout(AlignmentHelper.Alignment.ALIGN_ENDS_BOTH, true, 0, infoLayout, rightLogo)); // 把充值按钮加入按钮布局中
		payButton.setClickable(true);
		payButton.setFocusable(true);
		// The pressed colour is drawn by hand: gray on ACTION_DOWN and white again on ACTION_UP,
		// and the payment starts on release.
		payButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					payButton.setBackgroundColor(0xffcccccc);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					payButton.setBackgroundColor(Color.WHITE);

					startPay();
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});

		layout.addView(payButton); //把支付方式加入布局中

		LinearLayout divider = createLine(true, SdkTheme.COLOR_GRAY_LIGHT, 1);
		divider.getLayoutParams().width = itemWidth;
		layout.addView(divider);

		// The button and its divider show only when the first channel has id 1 and its name equals
		// PAY_ALIPAY; for example, payTypes [{payTypeId:2}] hides both and leaves only the
		// description.
		if (payTypeIds[0] != 1 || !payTypeNames[0].equals(AgreementText.PAY_ALIPAY)) {
			payButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		layout.getLayoutParams().width = itemWidth;

		return layout;
	}

	/**
	 * 展现取消对话框
	 */
	public void showCancelDialog() {
		final PayStateView dialogView = new PayStateView(mContext);
		final CenteredDialog dialog = new CenteredDialog(mContext, dialogView, R.style.PayCancelDialog);
		// Not cancelable, so the user must pick one of the two tagged buttons to close it.
		dialog.setCancelable(false);
		dialog.show();

		// The buttons are looked up by tag, so the dialog view must carry these exact tags.
		dialogView.findViewWithTag("确定退出").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming closes the page and reports result code 3 to the host before the
				// dialog is dismissed.
				finish();
				notifyResult(3, payCode, "");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialogView.findViewWithTag("继续支付").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 开始支付
	 */
	private void startPay() {
		// Without a network, the page stays as it is and only a toast is shown.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			CommonUtil.showToast(mContext, "找不到可用网络，请设置网络后重试！");
			return;
		}


		// The page stays hidden behind the loading indicator until createOrder answers; both
		// failure paths below make it visible again.
		mRootView.setVisibility(View.INVISIBLE);
		showLoading("", false);

		PayManager.createOrder(getAliPayParams(), new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				hideLoading();

				// The order response must be a JSONObject, which is handed as it is to
				// startAlipay.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject jsonObj = (JSONObject) obj;

					PayManager.startAlipay(jsonObj, new ResponseCallback() {

						@Override
						public void onSuccess(Object obj) {
							notifyResult(1, payCode, "");
						}

						@Override
						public void onFailure(int errCode, String errMsg) {
							// Showing the page again after a failed payment is posted to the UI
							// thread through mActivity.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mRootView.setVisibility(View.VISIBLE);
									mRootView.invalidate();
									mainLayout.invalidate();
								}
							});
						}
					});
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				hideLoading();

				mRootView.setVisibility(View.VISIBLE);
				mRootView.invalidate();
				mainLayout.invalidate();

				CommonUtil.showToast(mContext, errMsg);
			}
		});
	}

	/**
	 * 充值结果通知回调
	 */
	private void notifyResult(final int payResult, final String payCode, final Object payText) {
		// With no callback registered, nothing is reported and the page is not finished here.
		if (SdkController.getInstance().getPayCallback() != null) {
			mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					SdkController.getInstance().getPayCallback().onResult(payResult, payCode, payText);
				}
			});

			finish();
		}
	}

	/**
	 * 获取支付宝参数
	 */
	private HashMap<String, String> getAliPayParams() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appCode", appCode);
		paramsMap.put("payCode", payCode);
		// payType comes from the first channel slot, the same slot that getPayWayLayout requires
		// to be 1 before it shows the button.
		paramsMap.put("payType", String.valueOf(payTypeIds[0]));
		paramsMap.put("authToken", LoginManager.getInstance().getSavedLoginToken());
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("payNotifyUrl", payNotifyUrl);

		return paramsMap;
	}

}
