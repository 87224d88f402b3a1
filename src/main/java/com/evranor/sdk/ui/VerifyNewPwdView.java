/*
 * Builds the password reset form: a title bar whose click listener finishes the view, a row with a
 * password field and a show or hide toggle, a divider, and a confirm button. Confirm checks the
 * input locally and only then calls resetPassword. resetPassword sends the userInfo map and the
 * new password to AccountApi. On success it updates LoginManager's saved credentials and replaces
 * this view with LoginView; on failure it shows the returned message.
 */
package com.evranor.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evranor.core.callback.ResultCallback;
import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.ui.ViewHelper;
import com.evranor.sdk.api2.AccountApi;
import com.evranor.sdk.internal.LoginManager;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

import java.util.HashMap;

/**
 * 重置密码界面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VerifyNewPwdView extends BaseView {

    /**
     * Static, so every instance shares it and each new instance overwrites it.
     */
    private static int contentWidth = 0;
    private EditText passwordField;
    /**
     * Starts false to match the masked field and the hide icon set in getPwdLayout.
     */
    private boolean passwordVisible = false;
    /**
     * Passed unchanged to AccountApi.resetPassword; its "loginName" entry is read after a
     * successful reset.
     */
    private HashMap<String, String> userInfo;


    public VerifyNewPwdView(Context context, HashMap<String, String> userInfo) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        this.userInfo = userInfo;
        // userInfo and contentWidth are set before initView() so that any builder it calls can
        // read them.
        int screenWidth = isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH;
        // For example, a width of 720 with a ratio of 0.8 gives 576; the int cast truncates any
        // fraction.
        contentWidth = (int) (screenWidth * SdkConfig.DEFAULT_RATIO);
        initView();
    }

    @Override
    protected LinearLayout getContView() {
        LinearLayout contView = super.getContView();
        // Overrides the base height so the container wraps this short form.
        contView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        return contView;
    }

    /**
     * 标题
     */
    protected RelativeLayout getTitleView() {
        return createTitleLayout("\u5fd8\u8bb0\u5bc6\u7801", true, false, false, new OnClickListener() {

            public void onClick(View v) {
                finish();
            }

        });
    }

    @Override
    protected LinearLayout getMainView() {
        LinearLayout mainView = createLinearLayout(true, true, LinearLayout.VERTICAL, 0);
        mainView.setPadding(SdkTheme.TEXT_SIZE_27, 0, SdkTheme.TEXT_SIZE_27, SdkTheme.TEXT_SIZE_27);
        mainView.setBackgroundColor(Color.WHITE);
        mainView.addView(getPwdLayout());
        LinearLayout splitLine = createLine(true, SdkTheme.COLOR_GRAY_LIGHT, 1);
        // Matches the width of the input row, so the divider lines up with it.
        splitLine.getLayoutParams().width = contentWidth;
        mainView.addView(splitLine);
        // A line with colour 0 and height TEXT_SIZE_20 acts as a spacer above the button.
        mainView.addView(createLine(true, 0, SdkTheme.TEXT_SIZE_20));
        Button sureBtn = createButton("\u786e\u8ba4", SdkTheme.COLOR_WHITE, SdkTheme.DIM_16, 0.88f);
        sureBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String password = passwordField.getText().toString();
                // The empty check runs first, so blank input gets its own prompt instead of the
                // format message.
                if (TextUtils.isEmpty(password)) {
                    CommonUtil.showToast(mContext, "\u8bf7\u8f93\u5165\u5bc6\u7801");
                } else if (!LoginManager.isValidPassword(password)) {
                    CommonUtil.showToast(mContext,
                            "\u8bf7\u8f93\u51656-16\u4f4d\uff0c\u6570\u5b57\u3001\u5b57\u6bcd\uff08\u5bc6\u7801\u533a\u5206\u5927\u5c0f\u5199\uff09");
                } else {
                    resetPassword(userInfo, passwordField.getText().toString());
                }
            }
        });
        mainView.addView(sureBtn);
        return mainView;
    }

    /**
     * 输入密码的布局
     */
    private LinearLayout getPwdLayout() {
        LinearLayout pwdLay = createLinearLayout(false, false, Gravity.CENTER_VERTICAL, 0);
        ImageView pwdIcon = new ImageView(mContext);
        pwdIcon.setImageDrawable(getDrawable("bq_password_logo"));
        passwordField = createEditText("\u5bc6\u7801", 0.6f, ViewHelper.TYPE_PASSWORD, SdkTheme.DIM_15, false);
        final ImageView showIcon = new ImageView(mContext);
        showIcon.setImageDrawable(getDrawable("bq_hide_pwd_logo"));
        showIcon.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Flips the flag, then swaps both the icon and the transformation method to match
                // its new value.
                passwordVisible = !passwordVisible;
                String pwd = passwordField.getText().toString();
                if (passwordVisible) {
                    showIcon.setImageDrawable(getDrawable("bq_show_pwd_logo"));
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showIcon.setImageDrawable(getDrawable("bq_hide_pwd_logo"));
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the caret, so it is placed after the
                // last character using the length read beforehand.
                passwordField.setSelection(pwd.length());
            }
        });
        // Lays out the icon, field and toggle spread across a row that is then fixed to
        // contentWidth.
        LinearLayout subView = createAlignedLayout(AlignmentHelper.Alignment.ALIGN_SPREAD, true, 30, pwdIcon, passwordField, showIcon);
        subView.getLayoutParams().width = contentWidth;
        pwdLay.addView(subView);
        return pwdLay;
    }


    /**
     * 重置密码
     */
    private void resetPassword(HashMap<String, String> userInfo, String password) {
        showLoading("\u6b63\u5728\u5904\u7406...", false);
        AccountApi.resetPassword(userInfo, password, new ResultCallback() {

            @Override
            public void onSuccess(String content) {
                hideLoading();
                // Keeps the account's login name but drops the saved password and token, since
                // they no longer match the new password.
                LoginManager.getInstance().saveLoginUsername(userInfo.get("loginName"), "1");
                LoginManager.getInstance().clearSavedLoginPassword("1");
                LoginManager.getInstance().clearSavedLoginToken();
                replaceView(new LoginView(mContext));
            }


            @Override
            public void onFailure(String content) {
                hideLoading();
                // The server's failure text is shown as it was received, and the form stays open
                // for another try.
                CommonUtil.showToast(mContext, content);
            }

        });
    }

}
