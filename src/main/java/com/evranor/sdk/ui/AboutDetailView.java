/*
 * Shows a page with a title bar and the given text inside a vertical scroll view. Type 3 puts the
 * register agreement name in the title and any other type uses the EMPTY constant. The bar's back
 * button closes only this page.
 */
package com.evranor.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evranor.core.ui.ViewHelper;
import com.evranor.sdk.ui2.AgreementText;
import com.evranor.sdk.ui2.SdkTheme;

/**
 * 详情页（如用户协议）：标题 + 可滚动文字
 */
public class AboutDetailView extends BaseView {

	private int type; // 3 = 用户协议
	private String content;

	public AboutDetailView(Context context, int type, String content) {
		super(context);
		this.type = type;
		this.content = content;
		// initView runs only after type and content are stored, since it calls getTitleView and
		// getMainView, which read both.
		initView();
	}

	@Override
	protected RelativeLayout getTitleView() {
		String title = type == 3 ? AgreementText.REGISTER_AGREEMENT_NAME : AgreementText.EMPTY;
		return createTitleLayout(title, true, false, false, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected LinearLayout getMainView() {
		LinearLayout layout = createLinearLayout(true, true, Gravity.CENTER_HORIZONTAL, SdkTheme.TEXT_SIZE_27);
		layout.setBackgroundColor(Color.WHITE);
		ScrollView scrollView = ViewHelper.createScrollView(mContext, 0);
		scrollView.addView(createTextView(content, SdkTheme.COLOR_TEXT_BLACK, SdkTheme.DIM_13));
		layout.addView(scrollView);
		return layout;
	}
}
