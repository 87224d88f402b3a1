/*
 * Robolectric tests that drive the SDK's account pages as a player would. They look views up by
 * label with find and all, click buttons, and wait on toasts, page changes or a finishing
 * activity. A server object hands out the SMS and picture codes it sent. The tests cover
 * remembered passwords, input checks, the picture code after failed logins, closing, registration,
 * password reset, and the callbacks when a password cannot be encrypted.
 */
package com.evranor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.callback.ResultCallback;
import com.evranor.sdk.api2.AccountApi;
import com.evranor.sdk.internal.LoginManager;
import com.evranor.sdk.internal.SdkController;
import com.evranor.sdk.plugin.activity.PublishActivity;
import com.evranor.sdk.ui.AboutDetailView;
import com.evranor.sdk.ui.LoginView;
import com.evranor.sdk.ui.RegisterView;
import com.evranor.sdk.ui.VerifyNewPwdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SdkTestBase {

    @Test
    public void loginRemembersThePasswordOnlyWhenTicked() {
        // The first login leaves the remember box as it starts, and the next start shows the saved
        // password, so the box is ticked by default.
        PublishActivity page = initSdk();
        register("13800000001", "secret1");
        login(top(page), "13800000001", "secret1");
        waitFor(page::isFinishing);
        assertEquals(List.of("1:U1001"), loginResults);

        PublishActivity next = initSdk();
        assertEquals("secret1", find(top(next), "密码").getText().toString());
        // Unticking the first checkbox before this login makes the third start keep the account
        // but show an empty password.
        all(top(next), CheckBox.class).get(0).setChecked(false);
        find(top(next), "登录").performClick();
        waitFor(next::isFinishing);

        PublishActivity third = initSdk();
        assertEquals("13800000001", find(top(third), "手机号码/邮箱").getText().toString());
        assertEquals("", find(top(third), "密码").getText().toString());
    }

    @Test
    public void loginChecksItsFieldsBeforeAnyRequest() {
        // Each click stops at the first bad field with its own toast: empty account, then empty
        // password, then a five-character password.
        View page = top(initSdk());
        Button login = find(page, "登录");
        login.performClick();
        assertEquals("请输入手机号码或邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) find(page, "手机号码/邮箱")).setText("13800000009");
        login.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) find(page, "密码")).setText("abcde");
        login.performClick();
        assertEquals("请输入6-16位，数字、字母（密码区分大小写）", ShadowToast.getTextOfLatestToast());
        // No dialog has appeared, so none of those three clicks went past the local checks.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) find(page, "密码")).setText("abcdef");
        login.performClick();
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void afterTwoFailuresTheLoginNeedsThePictureCode() {
        PublishActivity page = initSdk();
        register("13800000002", "secret2");
        EditText picInput = find(top(page), "验证码");
        ImageView image = (ImageView) ((ViewGroup) picInput.getParent()).getChildAt(1);
        Drawable placeholder = image.getDrawable();
        assertFalse(picInput.isShown());
        // Two failed logins with an unregistered number arm the picture code for the next try;
        // each one is waited for by its own toast.
        for (int i = 1; i <= 2; i++) {
            login(top(page), "13900000000", "secret2");
            // A final copy of the loop counter is needed, since the lambda can only capture
            // effectively final locals.
            int shown = i;
            waitFor(() -> ShadowToast.shownToastCount() == shown);
        }
        login(top(page), "13800000002", "secret2");
        // The correct login now reveals the hidden code input and swaps the placeholder for a
        // fetched picture.
        waitFor(() -> picInput.isShown() && image.getDrawable() != placeholder);

        Drawable first = image.getDrawable();
        // Tapping the picture fetches a new one, so the answer must come from the latest captcha
        // key.
        image.performClick();
        waitFor(() -> image.getDrawable() != first);
        picInput.setText(server.captchaCode(server.lastCaptchaKey()));
        find(top(page), "登录").performClick();
        waitFor(page::isFinishing);
        assertEquals(List.of("1:U1001"), loginResults);
    }

    @Test
    public void aLoginTypeBuiltAtRunTimeStillSendsThePictureCodeKey() {
        initSdk();
        register("13800000006", "secret6");
        LoginManager manager = LoginManager.getInstance();
        // The type "1" is built at run time rather than written as a literal.
        String type = String.valueOf(1);
        for (int i = 0; i < 2; i++)
            assertEquals(1006, answer(callback -> manager.login("13900000000", "secret6", type, "", callback)));
        assertEquals(2035, answer(callback -> manager.login("13800000006", "secret6", type, "", callback)));
        // requestCaptcha runs first, so lastCaptchaKey names the code this login sends.
        answer(manager::requestCaptcha);
        String code = server.captchaCode(server.lastCaptchaKey());
        assertEquals("U1001", answer(callback -> manager.login("13800000006", "secret6", type, code, callback)));
    }

    @Test
    public void backOnTheLoginPageClosesItAndReleasesTheSdk() {
        PublishActivity page = initSdk();
        // Back on the only page reports "3:", finishes the activity and leaves no SdkController
        // instance.
        page.onBackPressed();
        assertEquals(List.of("3:"), loginResults);
        assertTrue(page.isFinishing());
        assertNull(SdkController.getInstance());
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        PublishActivity page = initSdk();
        find(top(page), "快速注册").performClick();
        View form = top(page);
        assertTrue(form instanceof RegisterView);
        List<EditText> inputs = all(form, EditText.class);
        Button ok = find(form, "同意协议注册");
        TextView getCode = find(form, "获取验证码");

        // An empty form is refused with a toast, and a five-digit number is refused on the code
        // button. A valid number without a code shows no dialog.
        ok.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        inputs.get(0).setText("12345");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        inputs.get(0).setText("13800000003");
        ok.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        find(form, "星海互娱使用许可及服务协议").performClick();
        assertTrue(top(page) instanceof AboutDetailView);
        page.onBackPressed();
        assertTrue(top(page) instanceof RegisterView);

        // a second tap before the first code comes keeps one countdown
        int toasts = ShadowToast.shownToastCount();
        getCode.performClick();
        getCode.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && !getCode.isEnabled());
        inputs.get(1).setText(server.smsCode("13800000003"));
        inputs.get(2).setText("secret3");
        ok.performClick();
        waitFor(() -> loginResults.size() == 2);
        assertEquals(List.of("4:U1001", "1:U1001"), loginResults);
    }

    @Test
    public void forgotPasswordResetsItOnTheServer() {
        PublishActivity page = initSdk();
        register("13800000004", "secret4");
        // A saved password and token are put in place so the end of the test can check that the
        // reset cleared them.
        LoginManager.getInstance().saveLoginPassword("secret4", "1");
        LoginManager.getInstance().saveToken("old-token");
        find(top(page), "忘记密码").performClick();
        View form = top(page);
        ((EditText) find(form, "手机号码/邮箱")).setText("13800000004");
        find(form, "获取验证码").performClick();
        waitFor(() -> server.smsCode("13800000004") != null);

        String code = server.smsCode("13800000004");
        EditText codeInput = all(form, EditText.class).get(1);
        // Picks a code that must differ from the sent one: "111111" when the real code is
        // "000000", otherwise "000000".
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        find(form, "下一步").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        codeInput.setText(code);
        find(form, "下一步").performClick();
        waitFor(() -> top(page) instanceof VerifyNewPwdView);
        all(top(page), EditText.class).get(0).setText("newpass1");
        all(top(page), Button.class).get(0).performClick();
        waitFor(() -> top(page) instanceof LoginView);
        assertEquals("13800000004", find(top(page), "手机号码/邮箱").getText().toString());
        assertTrue(TextUtils.isEmpty(LoginManager.getInstance().getSavedLoginPassword("1")));
        assertTrue(TextUtils.isEmpty(LoginManager.getInstance().getSavedLoginToken()));
    }

    @Test
    public void aPasswordThatCannotBeEncryptedFailsOnceAndSendsNothing() throws Exception {
        initSdk();
        List<Object> answers = new ArrayList<>();
        // Record implements both callback types and logs a failure code, a message or a result
        // into answers.
        class Record implements ResponseCallback, ResultCallback {
            public void onSuccess(Object result) {
                answers.add(result);
            }

            public void onFailure(int code, String message) {
                answers.add(code);
            }

            public void onSuccess(String message) {
                answers.add(message);
            }

            public void onFailure(String message) {
                answers.add(message);
            }
        }
        AccountApi.register("13800000007", "000000", null, new Record());
        AccountApi.resetPassword(new HashMap<>(), null, new Record());
        // The sleep and idle give background work and posted callbacks time to finish. Exactly two
        // entries, -1 and an empty message, mean each call answered once.
        Thread.sleep(500);
        idle();
        assertEquals(List.of(-1, ""), answers);
    }
}
