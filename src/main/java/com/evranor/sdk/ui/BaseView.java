/*
 * Base for SDK pages. initView builds a fixed-width white vertical container, then adds the title
 * bar from getTitleView and the body from getMainView. The constructor does not call initView, so
 * a subclass overrides those two methods and calls initView itself once its own fields are set.
 * Navigation calls are forwarded to the PublishActivity given through setParentObj. One
 * ProgressDialog is created on first use and reused. The create helpers wrap ViewHelper with this
 * page's context and theme colors.
 */
package com.evranor.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.ui.ResourceHelper;
import com.evranor.core.ui.ViewHelper;
import com.evranor.sdk.plugin.activity.PublishActivity;
import com.evranor.sdk.ui2.SdkTheme;

/**
 * 页面基类：标题 + 主体，由 PublishActivity 以栈的方式管理
 */
public class BaseView extends LinearLayout {

	protected Context mContext;
	/**
	 * Null when the page was built with a context that is not an Activity.
	 */
	protected Activity mActivity;
	/**
	 * Read once in the constructor, so a later rotation does not change it; it picks the container
	 * width in getContView.
	 */
	protected boolean isLandscape;
	protected LinearLayout mRootView;

	/**
	 * Set by setParentObj; while it is null, pushView, replaceView, finish, onBack and onClose all
	 * return without effect.
	 */
	private PublishActivity parent;
	private ProgressDialog progressDialog;

	public BaseView(Context context) {
		super(context);
		mContext = context;
		mActivity = context instanceof Activity ? (Activity) context : null;
		isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void setParentObj(PublishActivity parent) {
		this.parent = parent;
	}

	// 组装页面：容器 + 标题 + 主体
	protected void initView() {
		// The container must exist before the title and body are added. The title goes first so it
		// sits above the body in the vertical layout.
		mRootView = getContView();
		mRootView.addView(getTitleView());
		mRootView.addView(getMainView());
		addView(mRootView);
	}

	protected LinearLayout getContView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		int width = isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH;
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.WHITE);
		return layout;
	}

	protected RelativeLayout getTitleView() {
		return createTitleLayout("", false, false, false, null);
	}

	protected LinearLayout getMainView() {
		return createLinearLayout(true, true, Gravity.CENTER_HORIZONTAL, 0);
	}

	/*-------------------- 页面跳转 --------------------*/

	public void pushView(View v) {
		if (parent != null)
			parent.pushView(v);
	}

	public void replaceView(View v) {
		if (parent != null)
			parent.replaceView(v);
	}

	// 关闭当前页面
	public void finish() {
		if (parent != null)
			parent.popView();
	}

	// 返回：最后一页时关闭整个页面
	public void onBack() {
		if (parent == null)
			return;
		// With one page on the stack, back closes the whole activity through onClose; with two or
		// more, only the top page is popped through finish.
		if (parent.getViewStack().size() <= 1)
			onClose();
		else
			finish();
	}

	public void onClose() {
		if (parent != null)
			parent.finish();
	}

	/*-------------------- 加载框 --------------------*/

	public void showLoading(String message, boolean cancelable) {
		// The dialog is made once and reused. Each call resets the message and cancelable before
		// showing, so a later call replaces the earlier text.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void hideLoading() {
		// Does nothing when no dialog was ever made or when it is already hidden.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/*-------------------- 控件创建 --------------------*/

	protected Drawable getDrawable(String name) {
		return ResourceHelper.getDrawable(name);
	}

	protected LinearLayout createLinearLayout(boolean vertical, boolean matchParent, int gravity, int padding) {
		return ViewHelper.createLinearLayout(mContext, vertical, matchParent, gravity, padding);
	}

	// 分隔线，颜色 0 时即为空白间距
	protected LinearLayout createLine(boolean horizontal, int color, int thickness) {
		return ViewHelper.createDivider(mContext, horizontal, color, thickness);
	}

	protected TextView createTextView(String text, int color, int textSize) {
		return ViewHelper.createIconTextView(mContext, text, null, color, textSize);
	}

	// 按下变色的文字
	protected TextView createColorTextView(String text, int color, int pressedColor, int textSize) {
		return ViewHelper.createTouchTextView(mContext, text, color, pressedColor, textSize);
	}

	protected TextView createClickableTextView(String text, int color, int pressedColor, int textSize, View.OnClickListener l) {
		return ViewHelper.createClickableTextView(mContext, text, color, pressedColor, textSize, l);
	}

	protected Button createButton(String text, int textColor, int textSize, float widthRatio) {
		return ViewHelper.createButton(mContext, false, text, textColor, textSize, widthRatio,
				SdkTheme.COLOR_LINK_BLUE, SdkTheme.COLOR_BLUE, SdkTheme.COLOR_LINK_BLUE);
	}

	// type: ViewHelper.TYPE_TEXT, TYPE_PASSWORD or TYPE_NUMBER
	protected EditText createEditText(String hint, float widthRatio, int type, int textSize, boolean border) {
		Drawable bg = border ? ViewHelper.createRoundedBackground(1, SdkTheme.COLOR_BORDER_LIGHT, 4.0F, SdkTheme.COLOR_BG_LIGHT) : null;
		EditText edit = ViewHelper.createEditTextWithType(mContext, hint, widthRatio, type, bg);
		// The size is set in dip units after creation, so it follows screen density but not the
		// user's font scale setting.
		edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		return edit;
	}

	protected LinearLayout createAlignedLayout(AlignmentHelper.Alignment alignment, boolean matchParent, int margin, View... views) {
		return ViewHelper.createAlignedRow(mContext, alignment, matchParent, margin, views);
	}

	// 输入框 + 右侧控件（获取验证码文字或图片验证码）
	protected LinearLayout createInputRow(EditText edit, View side, float sideRatio) {
		// The side view's minimum width is a share of the screen width, truncated to int: with a
		// screen width of 1080 and a ratio of 0.3 it is 324.
		side.setMinimumWidth((int) (sideRatio * AlignmentHelper.screenWidth));
		// The edit text is passed before the side view, so the side view follows it in the row.
		return ViewHelper.createAlignedRow(mContext, AlignmentHelper.Alignment.ALIGN_LEFT, false, 0, edit, side);
	}

	// 标题栏：居中标题，可选左侧返回、右侧关闭；flag2 暂未使用
	protected RelativeLayout createTitleLayout(String title, boolean showBack, boolean flag2, boolean showClose, View.OnClickListener listener) {
		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.WHITE);

		TextView titleView = createTextView(title, SdkTheme.COLOR_TEXT_BLACK, SdkTheme.DIM_16);
		titleView.setPadding(0, SdkTheme.TEXT_SIZE_LARGE, 0, SdkTheme.TEXT_SIZE_LARGE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(titleView, titleParams);

		// Back and close share the one listener, so a caller that shows both handles both clicks
		// in that listener.
		if (showBack)
			addTitleButton(layout, "返回", RelativeLayout.ALIGN_PARENT_LEFT, listener);
		if (showClose)
			addTitleButton(layout, "关闭", RelativeLayout.ALIGN_PARENT_RIGHT, listener);
		return layout;
	}

	// 标题栏两侧的文字按钮
	private void addTitleButton(RelativeLayout layout, String text, int side, View.OnClickListener listener) {
		TextView button = createClickableTextView(text, SdkTheme.COLOR_LINK_BLUE, SdkTheme.COLOR_BLUE, SdkTheme.DIM_14, listener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(side);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Both margins are set whichever side is used, so the button keeps the same gap from the
		// edge on either side.
		params.leftMargin = SdkTheme.TEXT_SIZE_27;
		params.rightMargin = SdkTheme.TEXT_SIZE_27;
		layout.addView(button, params);
	}
}
