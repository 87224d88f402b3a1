/*
 * Runs the example game inside a JVM test: it starts an SdkServer created with port 0, reads the
 * real port back, and points the SDK's HTTP client at it through the sdk.server property. It then
 * creates the game, launches the Intent the game started as a PublishActivity, lets queued work
 * run, and prints the top view of the page's stack as a tree. The server is stopped even if a step
 * throws.
 */
package com.evranor.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.sdk.plugin.activity.PublishActivity;
import com.evranor.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric against the stand-in server, plays Android's part of
 * opening the page the SDK asks for, and prints the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(0);
        server.start();
        // RequestClient.resolveUrl reads this property on every request, so it must be set before
        // the game starts.
        System.setProperty("sdk.server", "http://127.0.0.1:" + server.getPort());
        try {
            ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
            // Robolectric does not launch started activities itself, so the Intent is taken from
            // the shadow and built here by hand.
            Intent intent = shadowOf(game).getNextStartedActivity();
            PublishActivity page = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
            // A hundred rounds of idling plus 10 ms sleeps give about a second; work posted to the
            // main looper runs only when it is idled, and the sleeps let background threads
            // finish.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            View screen = page.getViewStack().peek();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen, "  ");
        } finally {
            server.stop();
        }
    }

    /**
     * Prints visible views depth-first, with children at the same indent; an invisible or gone
     * view hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // EditText is tested first because it is also a TextView; it prints its hint, while other
        // TextViews print only when they have text.
        if (view instanceof EditText)
            System.out.println(indent + "[input: " + ((EditText) view).getHint() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
