package com.evranor.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.sdk.api2.AccountApi;
import com.evranor.sdk.internal.PublishPay;
import com.evranor.sdk.plugin.activity.PublishActivity;
import com.evranor.stub.SdkServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the stand-in server for each test and drives the SDK as a game does. */
public abstract class SdkTestBase {
    protected SdkServer server;
    private HttpServer other;
    protected Activity game;
    protected final List<String> loginResults = new ArrayList<>();

    @Before
    public void startServer() {
        server = new SdkServer(0);
        server.start();
        System.setProperty("sdk.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        PublishPay.exitApp();
        server.stop();
        if (other != null)
            other.stop(0);
    }

    /** Sends every request to a server that answers each with this JSON body instead. */
    protected void serve(String body) throws IOException {
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        System.setProperty("sdk.server", "http://127.0.0.1:" + other.getAddress().getPort());
    }

    /** PublishPay.initSDK from a game activity; returns the page it opens. */
    protected PublishActivity initSdk() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PublishPay.initSDK(game, "A0001", "appKey", (code, userId, msg) -> loginResults.add(code + ":" + userId));
        return nextPage();
    }

    /** Plays Android's part: opens the PublishActivity that the SDK asked the game for. */
    protected PublishActivity nextPage() {
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
    }

    protected static View top(PublishActivity page) {
        return page.getViewStack().peek();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while replies come in from the request threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Makes one call that answers through a ResponseCallback; returns the result, or the error code. */
    protected static Object answer(Consumer<ResponseCallback> call) {
        List<Object> answers = new ArrayList<>();
        call.accept(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                answers.add(result);
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add(code);
            }
        });
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Registers an account through the SDK's own AccountApi, reading the SMS code off the stand-in. */
    protected void register(String phone, String password) {
        assertTrue(answer(callback -> AccountApi.sendSmsCode(phone, "", callback)) instanceof String);
        assertTrue(answer(callback -> AccountApi.register(phone, server.smsCode(phone), password, callback)) instanceof String);
    }

    /** Fills in the login page and taps 登录. */
    protected static void login(View page, String account, String password) {
        ((EditText) find(page, "手机号码/邮箱")).setText(account);
        ((EditText) find(page, "密码")).setText(password);
        find(page, "登录").performClick();
    }

    /** The views of that type under root, in layout order. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The TextView (button, label or input) under root whose text or hint is the given one. */
    @SuppressWarnings("unchecked")
    protected static <T extends TextView> T find(View root, String text) {
        if (root instanceof TextView) {
            TextView view = (TextView) root;
            if (text.contentEquals(view.getText()) || (view.getHint() != null && text.contentEquals(view.getHint())))
                return (T) view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
