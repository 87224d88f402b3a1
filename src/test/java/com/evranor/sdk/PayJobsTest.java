/*
 * Robolectric tests for payment and exit. They log in through the pages and open the pay page from
 * a payInfo string of key=value pairs joined by '&'. They tap the Alipay row and read results from
 * a pay callback. They also check payInfo parsing errors, the number of pay types the pay page
 * accepts, the cancel and exit dialogs, SDK update downloads limited to three a day, and loading
 * the config image.
 */
package com.evranor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.evranor.sdk.api.PublishGameApi;
import com.evranor.sdk.api2.AccountApi;
import com.evranor.sdk.internal.PublishPay;
import com.evranor.sdk.internal.SdkController;
import com.evranor.sdk.plugin.activity.PublishActivity;
import com.evranor.sdk.ui.ExitView;
import com.evranor.sdk.ui.PayView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends SdkTestBase {
    /**
     * Each entry is the callback's code, pay code and message joined by colons, so "1:P002:" is
     * code 1 for P002 with an empty message.
     */
    private final List<String> payResults = new ArrayList<>();
    private final PublishGameApi.IPayCallback payCallback = (code, payCode, msg) -> payResults.add(code + ":" + payCode + ":" + msg);

    /** Starts the SDK and logs in through its login page. */
    private void loggedIn() {
        PublishActivity page = initSdk();
        register("13800000005", "secret5");
        login(top(page), "13800000005", "secret5");
        waitFor(page::isFinishing);
    }

    private PublishActivity payPage(String payCode) {
        // The pay page opens as a new activity, so the test waits until the game activity has
        // started one before taking it.
        PublishPay.pay(game, "appCode=A0001&orderNo=O1&payCode=" + payCode + "&payNotifyUrl=http://game/notify", payCallback);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return nextPage();
    }

    private static View alipayRow(View payView) {
        // The row is four levels above the label's text view.
        return (View) find(payView, "支付宝支付").getParent().getParent().getParent().getParent();
    }

    /** The player's tap on the Alipay row, which reacts to touches. */
    private static void tapAlipay(View payView) {
        View row = alipayRow(payView);
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point and time make a tap for the row's touch handling.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void payShowsTheChargePointAndPaysThroughAlipay() {
        loggedIn();
        PublishActivity page = payPage("P002");
        View payView = top(page);
        assertTrue(payView instanceof PayView);
        assertNotNull(find(payView, "大礼包"));
        // The amount shows grouped by thousands with two decimals.
        assertNotNull(find(payView, "1,234,567.50"));

        View content = ((ViewGroup) payView).getChildAt(0);
        tapAlipay(payView);
        // The first tap hands the order to PayTask, which is not set to report paid. The test
        // waits for the order info and visible content, and no result is reported yet.
        waitFor(() -> PayTask.getLastOrderInfo() != null && content.getVisibility() == View.VISIBLE);
        assertTrue(PayTask.getLastOrderInfo().contains("大礼包"));
        assertEquals(List.of(), payResults);

        // PayTask is told to report success, and the finally block resets it so later tests are
        // not affected.
        PayTask.setPaidForTest(true);
        try {
            tapAlipay(payView);
            waitFor(() -> payResults.size() == 1);
        } finally {
            PayTask.setPaidForTest(false);
        }
        // Success reports code 1 with the pay code and finishes the pay page.
        assertEquals(List.of("1:P002:"), payResults);
        assertTrue(page.isFinishing());
    }

    @Test
    public void payChecksItsParametersAndTheLogin() {
        initSdk();
        // An empty orderNo fails with a message that names that key.
        PublishPay.pay(game, "appCode=A0001&orderNo=&payCode=P001&payNotifyUrl=u", payCallback);
        PublishPay.pay(game, "appCode=A0001&orderNo=O1&payCode=P=1&payNotifyUrl=u", payCallback);
        waitFor(() -> payResults.size() == 2);
        assertEquals("2::pay info is not available,please check payInfo param >>orderNo", payResults.get(0));
        // a=b=c keeps "P=1" whole; with no login the pay is refused for that pay code
        assertTrue(payResults.get(1).startsWith("2:P=1:"));
        // parsing stops at a pair without '=': the keys after it are missing
        PublishPay.pay(game, "appCode=A0001&broken&orderNo=O1&payCode=P001&payNotifyUrl=u", payCallback);
        waitFor(() -> payResults.size() == 3);
        assertEquals("2::pay info is not available,please check payInfo param", payResults.get(2));
    }

    @Test
    public void thePayPageTakesMoreThanTwoPayTypesOrNone() throws Exception {
        PublishActivity page = initSdk();
        JSONObject app = new JSONObject("{\"payCode\":\"P001\"}");
        String types = "[{\"payTypeId\":1,\"payTypeName\":\"支付宝支付\"},{\"payTypeId\":2},{\"payTypeId\":3}]";
        // Three pay types still show the Alipay row, and no payTypes at all hides it.
        View three = new PayView(page, app, new JSONObject("{\"chargePointAmount\":\"6\",\"payTypes\":" + types + "}"));
        assertEquals(View.VISIBLE, alipayRow(three).getVisibility());
        View none = new PayView(page, app, new JSONObject("{\"chargePointAmount\":\"6\"}"));
        assertEquals(View.GONE, alipayRow(none).getVisibility());
    }

    @Test
    public void cancelAsksFirstThenReportsTheCancel() {
        loggedIn();
        PublishActivity page = payPage("P001");
        // Back asks first; the continue button closes the dialog and keeps the page.
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag("继续支付").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());

        // The close button asks again, and confirming reports code 3 for P001 and finishes the
        // page.
        find(top(page), "关闭").performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag("确定退出").performClick();
        idle();
        assertEquals(List.of("3:P001:"), payResults);
        assertTrue(page.isFinishing());
    }

    @Test
    public void exitCancelsOrConfirmsAndThenReleasesTheSdk() {
        initSdk();
        List<String> exits = new ArrayList<>();
        PublishGameApi.IExitCallback exitCallback = new PublishGameApi.IExitCallback() {
            @Override
            public void onConfirmExit() {
                exits.add("confirm");
            }

            @Override
            public void onCancelExit() {
                exits.add("cancel");
            }
        };
        PublishPay.exit(game, exitCallback);
        PublishActivity page = nextPage();
        assertTrue(top(page) instanceof ExitView);
        // Cancel reports cancel and finishes the exit page; confirm reports confirm and releases
        // the SDK controller.
        find(top(page), "取消").performClick();
        assertTrue(page.isFinishing());

        PublishPay.exit(game, exitCallback);
        page = nextPage();
        find(top(page), "确定").performClick();
        assertEquals(List.of("cancel", "confirm"), exits);
        assertNull(SdkController.getInstance());

        // Once the SDK is released, a pay call produces no callback at all.
        PublishPay.pay(game, "appCode=A0001&orderNo=O1&payCode=P001&payNotifyUrl=u", payCallback);
        idle();
        assertEquals(List.of(), payResults);
    }

    @Test
    public void initDownloadsANewerSdkAtMostThreeTimesADay() throws Exception {
        // A one-element array holds the file so the lambda sees each new value, since captured
        // locals must be effectively final.
        File[] saved = new File[1];
        for (int check = 1; check <= 3; check++) {
            // Each check offers a newer version and expects it saved as sdk-<version>.jar in the
            // files directory: check 1 offers 10003 and check 3 offers 10005.
            server.setLatestVersion("1000" + (2 + check), ("sdk " + check).getBytes());
            initSdk();
            saved[0] = new File(game.getFilesDir(), "sdk-1000" + (2 + check) + ".jar");
            waitFor(() -> saved[0].exists());
            assertEquals("sdk " + check, new String(Files.readAllBytes(saved[0].toPath())));
        }
        // A fourth newer version, 10006, is offered and must not be saved.
        server.setLatestVersion("10006", "sdk 4".getBytes());
        initSdk();
        // The sleep and idle give a download time to happen before the file's absence is checked.
        Thread.sleep(500);
        idle();
        assertFalse(new File(game.getFilesDir(), "sdk-10006.jar").exists());
    }

    @Test
    public void loadConfigFetchesTheServersImageOrFails() throws Exception {
        initSdk();
        // The first answer is a Bitmap; with a reply whose data names no image, the answer is -1.
        assertTrue(answer(AccountApi::loadConfig) instanceof Bitmap);

        // a config server that names no image
        serve("{\"responseCode\":1000,\"data\":\"\"}");
        assertEquals(-1, answer(AccountApi::loadConfig));
    }
}
