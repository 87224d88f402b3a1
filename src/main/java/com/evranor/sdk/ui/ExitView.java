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
import com.evranor.sdk.ui2.SdkTheme;

public class ExitView extends BaseView {
	private static int dialogWidth = 0;//弹出的dialog的宽度
	private PublishGameApi.IExitCallback exitCallback;//退出的回调
	public ExitView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		exitCallback = SdkController.getInstance().getExitCallback();
		dialogWidth = (int) ((isLandscape ? SdkTheme.landscapeWidth : SdkTheme.portraitWidth) * 0.88F);
		initView();
	}

	@Override protected LinearLayout getContView() {
		LinearLayout layout = super.getContView();
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) layout.getLayoutParams();
		ll.height = LinearLayout.LayoutParams.WRAP_CONTENT;//高度自适应
		return layout;
	}
	
	@Override protected RelativeLayout getTitleView() {
		return createTitleBar("", false, false, true, new OnClickListener(){
			@Override public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override protected LinearLayout getMainView() {
		LinearLayout layout = createContainer(true, true, VERTICAL, 0);
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		layout.setPadding(SdkTheme.paddingSize, SdkTheme.paddingSize, SdkTheme.paddingSize, SdkTheme.paddingSize);
		TextView prompt = createLabel("是否确定退出游戏？",SdkTheme.darkTextColor,SdkTheme.normalTextSize);
		layout.addView(prompt);
		View vLine = createLine(true, 0, SdkTheme.paddingSize);
		layout.addView(vLine);
		Button btnCancel = createButton("", Color.WHITE, SdkTheme.buttonTextSize, 0.35F);
		btnCancel.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				exitCallback.onCancelExit();
				finish();
			}
		});
		Button btnCommit = createButton("", Color.WHITE, SdkTheme.buttonTextSize, 0.35F);
		btnCommit.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				exitCallback.onConfirmExit();
				finish();
				SdkController.exitApp();
			}
		});
		LinearLayout btnBar = createRow(AlignmentHelper.Alignment.ALIGN_CENTER, false, SdkTheme.buttonRowHeight, btnCancel,btnCommit);
		btnBar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		btnBar.getLayoutParams().width = dialogWidth;
		layout.addView(btnBar);
		return layout;
	}
}
