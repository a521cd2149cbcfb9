package com.evvinex.playparksdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PPSJavaScriptInterface;
import com.evvinex.playparksdk.internal.PPSWebViewActivity;
import com.evvinex.playparksdk.stubs.SandboxServer;

import java.net.BindException;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: runs ExampleGame under Robolectric, its host here, against the stubs/ stand-in. It
 * plays the pages' part: the login page answers with a user id and token; the payment page is
 * shown, then the user closes it, since the stand-in never pays.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        try {
            SandboxServer.start(80);
        } catch (BindException alreadyRunning) {
            System.out.println("using the stand-in already running on port 80");
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        ExampleGame game = new ExampleGame(host);

        game.login();
        WebView loginPage = showStartedScreen(host);
        System.out.println("login page: " + shadowOf(loginPage).getLastLoadedUrl());
        page(loginPage).loginCallback("{\"userid\":\"player1\",\"token\":\"" + UUID.randomUUID() + "\"}");

        game.pay("TX-" + System.currentTimeMillis());
        WebView paymentPage = showStartedScreen(host);
        System.out.println("payment page: " + shadowOf(paymentPage).getLastLoadedUrl());
        System.out.println("the user closes the payment page");
        page(paymentPage).closeWebView();
    }

    /** Runs the screen that the game started and waits for its page (payment asks the server first). */
    private static WebView showStartedScreen(Activity host) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(PPSWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(webView).getLastLoadedUrl() == null && !screen.isFinishing()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return webView;
    }

    private static PPSJavaScriptInterface page(WebView webView) {
        return (PPSJavaScriptInterface) shadowOf(webView).getJavascriptInterface(PPSConstants.JS_INTERFACE_NAME);
    }
}
