/*
 * Shows a confirm-exit dialog with a prompt and two side-by-side buttons; BaseView builds it
 * through initView and the title, content and main-view hooks overridden here. Cancel reports
 * onCancelExit to the callback taken from SdkController and closes the view. Confirm reports
 * onConfirmExit, closes the view and then asks SdkController to exit the app.
 */
package com.evranor.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.core.layout.AlignmentHelper;
import com.evranor.sdk.api.PublishGameApi;
import com.evranor.sdk.internal.SdkController;
import com.evranor.sdk.ui2.AgreementText;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

public class ExitView extends BaseView {
	/**
	 * Static, so every instance shares it and each constructor overwrites it; the button bar reads
	 * it for its width.
	 */
	private static int dialogWidth = 0;//弹出的dialog的宽度
	private PublishGameApi.IExitCallback exitCallback;//退出的回调
	public ExitView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// The callback is read once at construction, so a callback set on SdkController afterwards
		// does not reach this dialog.
		exitCallback = SdkController.getInstance().getExitCallback();
		// Base width chosen by orientation, scaled by DEFAULT_RATIO and truncated to int; it must
		// be set before initView(), which builds the button bar that reads it.
		dialogWidth = (int) ((isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH) * SdkConfig.DEFAULT_RATIO);
		initView();
	}

	@Override protected LinearLayout getContView() {
		LinearLayout layout = super.getContView();
		// WRAP_CONTENT lets the dialog's height follow the prompt and buttons.
		layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;//高度自适应
		return layout;
	}
	
	/**
	 * Closing from the title bar only finishes the view; unlike the two buttons, it notifies no
	 * callback.
	 */
	@Override protected RelativeLayout getTitleView() {
		return createTitleLayout("", false, false, true, new OnClickListener(){
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	@Override protected LinearLayout getMainView() {
		LinearLayout layout = createLinearLayout(true, true, VERTICAL, 0);
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setPadding(SdkTheme.TEXT_SIZE_27, SdkTheme.TEXT_SIZE_27, SdkTheme.TEXT_SIZE_27, SdkTheme.TEXT_SIZE_27);
		TextView prompt = createTextView("是否确定退出游戏？",SdkTheme.COLOR_TEXT_BLACK,SdkTheme.DIM_15);
		layout.addView(prompt);
		View vLine = createLine(true, 0, SdkTheme.TEXT_SIZE_27);
		layout.addView(vLine);
		Button btnCancel = createButton(AgreementText.DIALOG_CANCEL, Color.WHITE, SdkTheme.DIM_16, 0.35F);
		btnCancel.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				exitCallback.onCancelExit();
				finish();
			}
		});
		Button btnCommit = createButton(AgreementText.DIALOG_CONFIRM, Color.WHITE, SdkTheme.DIM_16, 0.35F);
		btnCommit.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				exitCallback.onConfirmExit();
				finish();
				// Exit is requested after the callback and finish(), so the game hears of the
				// confirmation first.
				SdkController.exitApp();
			}
		});
		LinearLayout btnBar = createAlignedLayout(AlignmentHelper.Alignment.ALIGN_CENTER, false, SdkTheme.TEXT_SIZE_27, btnCancel,btnCommit);
		btnBar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		btnBar.getLayoutParams().width = dialogWidth;
		layout.addView(btnBar);
		return layout;
	}
}
