/*
 * First step of password recovery: the user enters a phone number or email, requests an SMS code,
 * then submits that code. A code request calls AccountApi.sendSmsCode and, on success, starts a
 * 60-second countdown that disables the send control. A Timer posts a tick message every second to
 * a main-thread Handler, which updates the label until the count ends and the resend text returns.
 * Submitting calls AccountApi.verifySmsCode and, on success, pushes VerifyNewPwdView with the
 * account, the code and the returned token.
 */
package com.evranor.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.evranor.sdk.ui2.AgreementText;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/** 忘记密码-主界面 */
@TargetApi(16)
public class ForgotPwdView extends BaseView {
	private LinearLayout contentContainer;
	/**
	 * Message codes handled by mHandler; ticks are sent from the timer thread so that the label
	 * changes happen on the main thread.
	 */
	private static final int MSG_COUNTDOWN_TICK = 0x00;//倒计时tick信号
	private static final int MSG_START_COUNTDOWN = 0x01;//开始倒计时信号
	private int countdownSeconds;//倒计时秒数
	private EditText accountInput,authCodeInput;
	private TextView sendCodeButton;
	/**
	 * Static, so every instance shares it and each constructor overwrites it; rows and dividers
	 * read it while initView() runs.
	 */
	private static int dialogWidth = 0;//弹出的dialog的宽度
	/**
	 * Set by showStep and read by getTitleView, which passes step != 3 as its second argument, so
	 * only step 3 clears that flag.
	 */
	private int step = 1;//找回密码的第N步
	public ForgotPwdView(Context context, String msg) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// Computed before initView() because the layout builders read it.
		dialogWidth = (int) ((isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH) * SdkConfig.DEFAULT_RATIO);
		initView();
	}

	@Override protected LinearLayout getContView() {
		LinearLayout layout = super.getContView();
		// WRAP_CONTENT lets the dialog's height follow its rows.
		layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;//高度自适应
		return layout;
	}
	
	@Override protected RelativeLayout getTitleView() {
		return createTitleLayout(step==3?"":"", step != 3, false, false, new OnClickListener(){
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	@Override protected LinearLayout getMainView() {
		LinearLayout layout = createLinearLayout(true, true, VERTICAL, 0);
		layout.setPadding(SdkTheme.TEXT_SIZE_27, 0, SdkTheme.TEXT_SIZE_27, SdkTheme.TEXT_SIZE_27);
		layout.setBackgroundColor(Color.WHITE);
		//帐号行
		layout.addView(getUsernameLayout());
		// Divider stretched to dialogWidth so it lines up with the rows above and below it.
		LinearLayout line = createLine(true,SdkTheme.COLOR_GRAY_LIGHT,1);
		line.getLayoutParams().width = dialogWidth;
		layout.addView(line);
		//验证码行
		layout.addView(getAuthcodeLayout());
		line = createLine(true,SdkTheme.COLOR_GRAY_LIGHT,1);
		line.getLayoutParams().width = dialogWidth;
		layout.addView(line);
		//按钮行
		layout.addView(createLine(true, 0, SdkTheme.TEXT_SIZE_20));
		Button query = createButton(AgreementText.FORGOT_NEXT_STEP, SdkTheme.COLOR_WHITE, SdkTheme.DIM_16, 0.88F);
		query.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				String account = accountInput.getText().toString();
				String smsCode = authCodeInput.getText().toString();
				// Fields are checked in order, so only the first empty one is reported; no request
				// is sent until both have text.
				if(TextUtils.isEmpty(account)) {
					CommonUtil.showToast(mContext, "");
				} else if(TextUtils.isEmpty(smsCode)) {
					CommonUtil.showToast(mContext, "");
				} else {
					verifyCodeAndNext(account, smsCode);
				}
			}
		});
		layout.addView(query);
		return layout;
	}
	
	private LinearLayout getUsernameLayout(){
		LinearLayout layout = createLinearLayout(false, false,Gravity.CENTER_VERTICAL, 0);
		ImageView accountLogo = new ImageView(mContext);
		accountLogo.setImageDrawable(getDrawable("bq_username_logo"));
		//账号文本框，文本框长度为整个dialog的60%
		accountInput = createEditText("手机号码/邮箱", 0.6F, ViewHelper.TYPE_TEXT, SdkTheme.DIM_15, false);
		//用户名文本框清除键
		final ImageView clearNameBtn = new ImageView(mContext);
		clearNameBtn.setImageDrawable(getDrawable("bq_clear_name_logo"));
		clearNameBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				accountInput.setText("");
			}
		});
		//用户名文本框改变监听器，输入框有无内容时清除键显示和消失
		accountInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses INVISIBLE rather than GONE, so the row keeps its layout while the field is
				// empty.
				if (accountInput.getText().toString().length() > 0) {
					clearNameBtn.setVisibility(View.VISIBLE);
				} else {
					clearNameBtn.setVisibility(View.INVISIBLE);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		//用户名行整合
		LinearLayout accountRow = createAlignedLayout(AlignmentHelper.Alignment.ALIGN_SPREAD, true, 30, accountLogo,accountInput, clearNameBtn);
		accountRow.getLayoutParams().width = dialogWidth;
		layout.addView(accountRow);
		layout.getLayoutParams().width = dialogWidth;
		// The watcher only fires on changes, so the initial hidden state is set here.
		if (accountInput.getText().toString().length() <= 0) {
			clearNameBtn.setVisibility(View.INVISIBLE);
		}
		return layout;
	}
	
	@SuppressWarnings("deprecation")
	private LinearLayout getAuthcodeLayout() {
		LinearLayout layout = createLinearLayout(false, false, Gravity.CENTER_VERTICAL, 0);
		ImageView authImageView = new ImageView(mContext);
		authImageView.setBackgroundDrawable(getDrawable("bq_authcode_logo"));
		
		sendCodeButton = createTextView(AgreementText.FORGOT_GET_CODE, SdkTheme.COLOR_LINK_BLUE, SdkTheme.DIM_15);
		//验证码输入框(不需要监听器，在后面验证时的做处理)
		authCodeInput = createEditText("", isLandscape ? 0.368f : 0.345F, ViewHelper.TYPE_NUMBER, SdkTheme.DIM_15, false);
		sendCodeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String account = accountInput.getText().toString();
				// Only the account is required here; the code field may still be empty when a code
				// is requested.
				if(TextUtils.isEmpty(account)) {
					CommonUtil.showToast(mContext, "");
				} else {
					sendSmsCode(account);
				}
				
			}
		});
		LinearLayout codeInputBox = createInputRow(authCodeInput, sendCodeButton, 0.25F);
		layout.addView(createAlignedLayout(AlignmentHelper.Alignment.ALIGN_CENTER, true, 30, authImageView, codeInputBox));
		layout.getLayoutParams().width = dialogWidth;
		return layout;
	}

	public void showStep(final int step, View v) {
		this.step = step;
		// Replaces whatever contentContainer holds with v; when contentContainer is null, only the
		// step number changes and nothing is swapped.
		if(contentContainer != null) {
			contentContainer.removeAllViews();
			contentContainer.addView(v);
		}
	}
	
	//给手机或邮箱发短信
	private void sendSmsCode(String loginName) {
		showLoading("", false);
		AccountApi.sendSmsCode(loginName, "", new ResponseCallback() {
			@Override public void onSuccess(Object result) {
				hideLoading();
				// Starts at 60; the first tick, one second later, shows 59.
				countdownSeconds = 60;
				startCountdown();
				CommonUtil.showToast(mContext, "");
			}
			@Override public void onFailure(int code, String msg) {
				// Cancels any running countdown and re-enables the send control so the user can
				// retry at once.
				stopCountdown();
				sendCodeButton.setText(AgreementText.FORGOT_RESEND_CODE);
				sendCodeButton.setTextColor(SdkTheme.COLOR_LINK_BLUE);
				hideLoading();
				CommonUtil.showToast(mContext, msg);
			}
		});
	}
	
	//验证给定的手机验证码
	private void verifyCodeAndNext(final String account, final String smsCode) {
		showLoading("", false);
		AccountApi.verifySmsCode(account, smsCode, "", new ResponseCallback() {
			@Override public void onSuccess(Object result) {
				hideLoading();
				HashMap<String,String> smsInfo = new HashMap<String,String>();
				smsInfo.put("loginName", account);
				smsInfo.put("smsCode", smsCode);
				// The result is cast to String; VerifyNewPwdView receives the map under the keys
				// loginName, smsCode and smsToken.
				smsInfo.put("smsToken", (String)result);
				pushView(new VerifyNewPwdView(mContext, smsInfo));
			}
			
			@Override public void onFailure(int code, String msg) {
				hideLoading();
				CommonUtil.showToast(mContext, msg);
			} 
		});
	}
	
	protected void onCountdownTick() {
		// Decrements before checking: from 60 the ticks show 59 down to 1, and the 60th tick
		// reaches 0, restores the resend label and stops the timer.
		countdownSeconds--;
		if(countdownSeconds > 0) {
			sendCodeButton.setText(String.valueOf(countdownSeconds));
			sendCodeButton.setTextSize(SdkTheme.DIM_11);
			sendCodeButton.setTextColor(SdkTheme.COLOR_HINT_GRAY);
		} else {
			sendCodeButton.setText(AgreementText.FORGOT_RESEND_CODE);
			sendCodeButton.setTextColor(SdkTheme.COLOR_LINK_BLUE);
			stopCountdown();
		}
	}
	
	private Timer countdownTimer = null;
	private TimerTask countdownTask = null;
	/**
	 * Bound to the main looper, so onCountdownTick changes the views on the UI thread even though
	 * the timer thread sends the message.
	 */
	private Handler mHandler = new Handler(mContext.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN_TICK:
				onCountdownTick();
				break;
			case MSG_START_COUNTDOWN:
				// The same 60-second start as the send-success path.
				countdownSeconds = 60;//60秒倒计时
				startCountdown();
				break;
			}
		};
	};

	protected void startCountdown() {
		sendCodeButton.setEnabled(false);//发送按钮不可用
		if (countdownTimer == null) {
			// Timer(true) runs on a daemon thread, so it does not keep the process alive.
			countdownTimer = new Timer(true);
		}
		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
				}
			};
		}
		// The first tick comes after 1000 ms, then one every 1000 ms. A cancelled Timer or
		// TimerTask cannot be scheduled again, so stopCountdown discards both and this method
		// builds new ones.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	protected void stopCountdown() {
		sendCodeButton.setEnabled(true);//发送按钮可用
		// Both objects are nulled after cancel, so the next startCountdown creates fresh ones
		// instead of rescheduling cancelled ones.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}
}
