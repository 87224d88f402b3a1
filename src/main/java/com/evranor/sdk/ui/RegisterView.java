/*
 * Builds a phone registration form with phone, SMS code and password rows, and checks the input
 * field by field. When the input passes, it registers through AccountApi and then logs in with the
 * same credentials. Getting a code starts a sixty-second countdown: a background Timer posts
 * MSG_TICK to mHandler each second, and onCountdownTick updates the code button on the main thread
 * until it stops the timer. The login callback taken from SdkController at construction receives
 * REGISTERED and then 1 on success, or LOGIN_FAILED if the follow-up login fails.
 */
package com.evranor.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.ui.ViewHelper;
import com.evranor.sdk.api2.AccountApi;
import com.evranor.sdk.api.PublishGameApi;
import com.evranor.sdk.internal.LoginManager;
import com.evranor.sdk.internal.SdkController;
import com.evranor.sdk.ui2.AgreementText;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册（填写号码）
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RegisterView extends BaseView {

	/**
	 * Message codes handled by mHandler: MSG_TICK advances the countdown, and MSG_RESEND restarts
	 * it from 60.
	 */
	private static final int MSG_TICK = 0;
	private static final int MSG_RESEND = 1;
	private static int itemWidth;// item宽度
	/**
	 * Static and shared by all instances; each validation branch overwrites it, and
	 * updateErrorState reads it to decide whether the error row shows.
	 */
	private static String errorMessage = "输入信息有误";
	private EditText phoneEdit, authCodeEdit, passwordEdit;
	LinearLayout formLayout;
	private TextView authCodeButton;
	private boolean pwdVisible;// 是否显示密码
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Seconds left before a new code may be requested; set to 60 before each start and lowered by
	 * one on each tick.
	 */
	private int countdown;// 倒计时时间

	private PublishGameApi.ILoginCallback loginCallback;

	/**
	 * 内部消息处理类
	 */
	private Handler mHandler = new Handler(mContext.getMainLooper()) {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_TICK:
					onCountdownTick();
					break;

				case MSG_RESEND:
					countdown = 60;
					startCountdown();
					break;
			}
		}
	};

	public RegisterView(Context context) {
		super(context);

		pwdVisible = false;
		countdownTimer = null;
		countdownTask = null;

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// Captured once here, so a callback registered with SdkController later is not seen by
		// this view.
		loginCallback = SdkController.getInstance().getLoginCallback();

		itemWidth = (int) ((isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH) * SdkConfig.DEFAULT_RATIO);

		countdown = 60;

		initView();

		formLayout = (LinearLayout) findViewWithTag("");
	}

	@Override
	protected LinearLayout getContView() {
		LinearLayout layout = super.getContView();
		layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		return layout;
	}

	@Override
	protected RelativeLayout getTitleView() {
		return createTitleLayout(
				"",
				true, false, false,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected LinearLayout getMainView() {
		LinearLayout layout = createLinearLayout(true, true, Gravity.CENTER_HORIZONTAL, 0);
		layout.setPadding(SdkTheme.TEXT_SIZE_27, 0, SdkTheme.TEXT_SIZE_27, SdkTheme.TEXT_SIZE_27);
		layout.setBackgroundColor(Color.WHITE);

		// 手机号填写区域
		layout.addView(getUsernameLayout());

		// 分割线
		final LinearLayout phoneDivider = createLine(true, SdkTheme.COLOR_GRAY_LIGHT, 1);
		phoneDivider.getLayoutParams().width = itemWidth;
		layout.addView(phoneDivider);

		// 验证码填写区域
		layout.addView(getAuthcodeLayout());

		// 分割线
		final LinearLayout authDivider = createLine(true, SdkTheme.COLOR_GRAY_LIGHT, 1);
		authDivider.getLayoutParams().width = itemWidth;
		layout.addView(authDivider);

		// 密码填写区域
		layout.addView(getPwdLayout());

		// 分割线
		final LinearLayout pwdDivider = createLine(true, SdkTheme.COLOR_GRAY_LIGHT, 1);
		pwdDivider.getLayoutParams().width = itemWidth;
		layout.addView(pwdDivider);
		layout.addView(createLine(true, 0, SdkTheme.TEXT_SIZE_NORMAL));

		// 错误提示
		final LinearLayout errorLayout = createLinearLayout(true, true, Gravity.START, 0);
		errorLayout.getLayoutParams().width = (int) (0.9 * itemWidth);
		final TextView errorText = createTextView(errorMessage, SdkTheme.COLOR_RED, SdkTheme.DIM_11);
		errorLayout.addView(errorText);
		layout.addView(errorLayout);
		errorLayout.setVisibility(View.GONE);

		layout.addView(createLine(true, 0, SdkTheme.TEXT_SIZE_NORMAL));

		// 获取确认按钮
		Button okButton = createButton("同意协议注册", SdkTheme.COLOR_WHITE, SdkTheme.DIM_16, 0.88f);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = phoneEdit.getText().toString();
				String authCode = authCodeEdit.getText().toString();
				String pwd = passwordEdit.getText().toString();

				// Every divider is reset to gray first, so only the field of the current failing
				// check turns red.
				phoneDivider.setBackgroundColor(SdkTheme.COLOR_GRAY_LIGHT);
				authDivider.setBackgroundColor(SdkTheme.COLOR_GRAY_LIGHT);
				pwdDivider.setBackgroundColor(SdkTheme.COLOR_GRAY_LIGHT);

				// Checks run in this order and stop at the first failure; for example, phone "123"
				// passes the empty check, fails isValidPhone, and turns only the phone divider
				// red.
				if (TextUtils.isEmpty(phoneNum)) {
					CommonUtil.showToast(mContext, "请输入手机号码");
					errorMessage = "请输入手机号码";
					updateErrorState(errorLayout, phoneDivider, errorText);
				} else if (!LoginManager.isValidPhone(phoneNum)) {
					CommonUtil.showToast(mContext, "请输入正确的手机号码");
					errorMessage = "请输入正确的手机号码";
					updateErrorState(errorLayout, phoneDivider, errorText);
				} else if (TextUtils.isEmpty(authCode)) {
					CommonUtil.showToast(mContext, "");
					errorMessage = "";
					updateErrorState(errorLayout, authDivider, errorText);
				} else if (TextUtils.isEmpty(pwd)) {
					CommonUtil.showToast(mContext, "");
					errorMessage = "";
					updateErrorState(errorLayout, pwdDivider, errorText);
				} else if (!LoginManager.isValidPassword(pwd)) {
					CommonUtil.showToast(mContext, "");
					errorMessage = "";
					updateErrorState(errorLayout, pwdDivider, errorText);
				} else {
					phoneDivider.setBackgroundColor(SdkTheme.COLOR_GRAY_LIGHT);
					authDivider.setBackgroundColor(SdkTheme.COLOR_GRAY_LIGHT);
					pwdDivider.setBackgroundColor(SdkTheme.COLOR_GRAY_LIGHT);

					errorLayout.setVisibility(View.GONE);

					// Any running countdown is stopped and the code button is restored before the
					// request, so it can be tapped again.
					stopCountdown();
					authCodeButton.setText(AgreementText.REGISTER_RESEND_CODE);
					authCodeButton.setTextColor(SdkTheme.COLOR_LINK_BLUE);

					// register shows its own loading indicator right after this call.
					hideLoading();
					register(phoneNum, pwd, authCode);
				}
			}
		});

		layout.addView(okButton);
		layout.addView(createLine(true, 0, SdkTheme.TEXT_SIZE_20));
		TextView tipFrontText = createColorTextView("注册账号表示你同意", SdkTheme.COLOR_GRAY_LIGHT, SdkTheme.COLOR_GRAY_LIGHT, SdkTheme.DIM_13);
		TextView tipAfterText = createClickableTextView("星海互娱使用许可及服务协议", SdkTheme.COLOR_LINK_BLUE, SdkTheme.COLOR_LINK_BLUE, SdkTheme.DIM_13, new OnClickListener() {

			@Override
			public void onClick(View v) {
				pushView(new AboutDetailView(mContext, 3, ""));
			}
		});
		layout.addView(createAlignedLayout(AlignmentHelper.Alignment.ALIGN_CENTER, true, SdkTheme.TEXT_SIZE_LARGE, tipFrontText, tipAfterText));

		return layout;
	}

	/**
	 * 获取手机号码填写布局
	 */
	private LinearLayout getUsernameLayout() {
		LinearLayout layout = createLinearLayout(false, false, Gravity.CENTER_VERTICAL, 0);

		ImageView iconView = new ImageView(mContext);
		iconView.setImageDrawable(getDrawable("bq_username_logo"));

		phoneEdit = createEditText("", 0.6f, ViewHelper.TYPE_NUMBER, SdkTheme.DIM_15, false);

		final ImageView clearNameButton = new ImageView(mContext);
		clearNameButton.setImageDrawable(getDrawable("bq_clear_name_logo"));
		clearNameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
			}
		});

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the phone field has text; INVISIBLE rather
				// than GONE keeps its space, so the row does not shift.
				if (phoneEdit.getText().toString().length() > 0) {
					clearNameButton.setVisibility(View.VISIBLE);
				} else {
					clearNameButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		phoneEdit.addTextChangedListener(textWatcher);

		LinearLayout contentLayout = createAlignedLayout(AlignmentHelper.Alignment.ALIGN_SPREAD, true, 30, iconView, phoneEdit, clearNameButton);
		contentLayout.getLayoutParams().width = itemWidth;
		layout.addView(contentLayout);
		layout.getLayoutParams().width = itemWidth;

		// Applies the watcher's rule to the initial text, before any change event has fired.
		if (phoneEdit.getText().toString().length() <= 0) {
			clearNameButton.setVisibility(View.INVISIBLE);
		}

		return layout;
	}

	/**
	 * 获取短信验证码填写布局
	 */
	private LinearLayout getAuthcodeLayout() {
		LinearLayout layout = createLinearLayout(false, false, Gravity.CENTER_VERTICAL, 0);

		// 验证码输入部分
		ImageView iconView = new ImageView(mContext);
		iconView.setBackgroundDrawable(getDrawable("bq_authcode_logo"));
		LinearLayout logoLayout = createLinearLayout(false, false, Gravity.START, 0);
		logoLayout.addView(iconView);
		authCodeButton = createTextView(AgreementText.REGISTER_GET_CODE, SdkTheme.COLOR_LINK_BLUE, SdkTheme.DIM_15);
		// The width ratio of the code field depends on orientation.
		authCodeEdit = createEditText("", isLandscape ? 0.368f : 0.345f, ViewHelper.TYPE_NUMBER, SdkTheme.DIM_15, false);
		authCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = phoneEdit.getText().toString();
				// The phone number is checked with the same rules as on submit before any SMS
				// request is sent.
				if (TextUtils.isEmpty(phoneNum)) {
					CommonUtil.showToast(mContext, "请输入手机号码");
				} else if (!LoginManager.isValidPhone(phoneNum)) {
					CommonUtil.showToast(mContext, "请输入正确的手机号码");
				} else {
					requestAuthCode(phoneNum);
				}
			}
		});

		// 获取验证码按钮
		LinearLayout authCodeLayout = createInputRow(authCodeEdit, authCodeButton, 0.25f);

		LinearLayout contentLayout = createAlignedLayout(AlignmentHelper.Alignment.ALIGN_CENTER, true, 30, logoLayout, authCodeLayout);
		layout.addView(contentLayout);
		layout.getLayoutParams().width = itemWidth;

		return layout;
	}

	/**
	 * 获取密码填写布局
	 */
	private LinearLayout getPwdLayout() {
		LinearLayout layout = createLinearLayout(false, false, Gravity.CENTER_VERTICAL, 0);

		// 密码输入部分
		ImageView iconView = new ImageView(mContext);
		iconView.setImageDrawable(getDrawable("bq_password_logo"));

		passwordEdit = createEditText("6-16位，数字、字母（密码区分大小写）", 0.6f, ViewHelper.TYPE_PASSWORD, SdkTheme.DIM_15, false);

		final ImageView hidePwdButton = new ImageView(mContext);
		hidePwdButton.setImageDrawable(getDrawable("bq_hide_pwd_logo"));
		hidePwdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between plain and masked text, and the icon follows the new state.
				pwdVisible = !pwdVisible;
				String srcStr = passwordEdit.getText().toString();

				if (pwdVisible) {
					hidePwdButton.setImageDrawable(getDrawable("bq_show_pwd_logo"));
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					hidePwdButton.setImageDrawable(getDrawable("bq_hide_pwd_logo"));
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

				// Moves the cursor to the end of the current text after the transformation method
				// is swapped.
				passwordEdit.setSelection(srcStr.length());
			}
		});

		LinearLayout contentLayout = createAlignedLayout(AlignmentHelper.Alignment.ALIGN_SPREAD, true, 30, iconView, passwordEdit, hidePwdButton);
		contentLayout.getLayoutParams().width = itemWidth;
		layout.addView(contentLayout);

		return layout;
	}


	/*******************************************************************************
	 * 辅助操作方法
	 ******************************************************************************/

	/**
	 * 更新错误状态显示
	 */
	private void updateErrorState(LinearLayout errorLayout, LinearLayout divider, TextView errorText) {
		// A null or empty message hides the row and keeps the divider gray; otherwise the row
		// shows the message and the divider turns red.
		if (errorMessage == null || errorMessage.length() == 0) {
			errorLayout.setVisibility(View.GONE);
			divider.setBackgroundColor(SdkTheme.COLOR_GRAY_LIGHT);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			divider.setBackgroundColor(SdkTheme.COLOR_RED);
			errorText.setText(errorMessage);
		}
	}

	/**
	 * 获取验证码
	 */
	private void requestAuthCode(String phoneNum) {
		// The countdown, which disables the button, starts only once the SMS request succeeds; a
		// failure re-enables the button, restores the resend label and shows the server message.
		AccountApi.sendSmsCode(phoneNum, "", new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				hideLoading();
				countdown = 60;
				startCountdown();

				CommonUtil.showToast(mContext, "");
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				stopCountdown();

				authCodeButton.setText(AgreementText.REGISTER_RESEND_CODE);
				authCodeButton.setTextColor(SdkTheme.COLOR_LINK_BLUE);

				hideLoading();
				CommonUtil.showToast(mContext, errMsg);
			}
		});
	}

	/**
	 * 注册
	 */
	private void register(final String phoneNum, final String pwd, String authCode) {
		showLoading("", false);
		AccountApi.register(phoneNum, authCode, pwd, new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				// The register response is cast to a String token and saved before the follow-up
				// login.
				final String token = (String) obj;
				LoginManager.getInstance().saveToken(token);

				// Logs in straight away with the phone and password just registered.
				LoginManager.getInstance().login(phoneNum, pwd, "1", "", new ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						hideLoading();

						// 记录登录的用户名
						LoginManager.getInstance().saveLoginUsername(phoneNum, "1");
						LoginManager.getInstance().clearSavedLoginPassword("1");

						if (loginCallback != null) {
							// Two results are sent in turn, REGISTERED and then 1, both carrying
							// the login response as text.
							loginCallback.onResult(SdkConfig.ResultCode.REGISTERED, obj.toString(), "");
							loginCallback.onResult(1, obj.toString(), "");
						}

						// The view closes only after a successful login; after a login failure it
						// stays open with the form filled.
						finish();
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						hideLoading();

						if (loginCallback != null) {
							// 通知登录失败
							loginCallback.onResult(SdkConfig.ResultCode.LOGIN_FAILED, errMsg, "");
						}
					}
				});
			}

			@Override
			public void onFailure(int errCode, final String errMsg) {
				hideLoading();

				// A registration failure shows only the error message and leaves the form as it
				// was.
				CommonUtil.showToast(mContext, errMsg);
			}
		});
	}

	/**
	 * 倒计时刷新
	 */
	protected void onCountdownTick() {
		// Example: starting from 60, the first tick shows 59; the 60th tick reaches 0, restores
		// the resend label and stops the timer.
		--countdown;
		if (countdown > 0) {
			authCodeButton.setText(String.valueOf(countdown));
			authCodeButton.setTextSize(SdkTheme.DIM_11);
			authCodeButton.setTextColor(SdkTheme.COLOR_HINT_GRAY);
		} else {
			authCodeButton.setText(AgreementText.REGISTER_RESEND_CODE);
			authCodeButton.setTextColor(SdkTheme.COLOR_LINK_BLUE);
			stopCountdown();
		}
	}

	/**
	 * 开始计时
	 */
	protected void startCountdown() {
		// Disables the code button for the countdown; the null checks mean a second call while it
		// runs does not schedule a second task.
		authCodeButton.setEnabled(false);
		if (countdownTimer == null) {
			// Timer(true) runs on a daemon thread, so the timer does not keep the process alive.
			countdownTimer = new Timer(true);
		}
		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_TICK);
				}
			};
			// The first tick comes after one second, then one each second.
			countdownTimer.schedule(countdownTask, 1000, 1000);
		}
	}

	/**
	 * 停止计时
	 */
	protected void stopCountdown() {
		authCodeButton.setEnabled(true);

		if (countdownTimer != null) {
			// A cancelled Timer cannot schedule again, so both references are cleared and the next
			// startCountdown builds new ones.
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

}
