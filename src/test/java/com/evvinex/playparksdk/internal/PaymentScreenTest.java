/*
 * Tests the top-up and payment modes of the web screen end to end. Each test resets the SDK
 * singleton, registers a request through the SDK, starts the screen as a game would, and waits
 * while the main looper runs the HTTP answer. It then plays the page by calling the JavaScript
 * interface and checks the callback events, the loaded URL and whether the screen closes. The
 * server is started once for the class and is reused across classes.
 */
package com.evvinex.playparksdk.internal;

import static com.evvinex.playparksdk.internal.TestSupport.idleUntil;
import static com.evvinex.playparksdk.internal.TestSupport.loadedUrl;
import static com.evvinex.playparksdk.internal.TestSupport.page;
import static com.evvinex.playparksdk.internal.TestSupport.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvinex.playparksdk.stubs.SandboxServer;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The top-up and payment modes of the web screen, against the stubs/ stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    private final PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;
    private final List<String> events = new ArrayList<String>();
    private Activity game;

    @BeforeClass
    public static void startSandbox() throws Exception {
        try {
            SandboxServer.start(80);
        } catch (BindException alreadyRunning) {
            // Started by an earlier test class in this JVM, or by hand.
        }
    }

    @Before
    public void setUp() throws Exception {
        // Without the reset, init flags and callbacks from an earlier test would leak into this
        // one, and the missing-init case could not fail.
        TestSupport.resetSdk();
        game = Robolectric.setupActivity(Activity.class);
        sdk.useSandbox(true);
    }

    private PPSWebViewActivity startAndWait(int mode) throws InterruptedException {
        final PPSWebViewActivity screen = startScreen(game, mode, null);
        // Waits for either outcome: a loaded page on success or a finishing screen on failure.
        // idleUntil fails the test after ten seconds.
        idleUntil(() -> loadedUrl(screen) != null || screen.isFinishing());
        return screen;
    }

    private static String token(String pageUrl) {
        // Takes everything after the first token=, so ...?token=abc7 gives abc7. The tests use it
        // to build the page's answer.
        return pageUrl.substring(pageUrl.indexOf("token=") + "token=".length());
    }

    @Test
    public void paymentLoadsTheGatewayPageAndThePageConfirms() throws Exception {
        sdk.initPayment(game, "MERCHANT01", "secret");
        // The request has to be registered before the screen starts, because onCreate reads the
        // stored request to build the HTTP call.
        sdk.requestPayment("TX-1", "player1", new PlayparkSDKInternal.RequestPaymentCallback() {
            @Override
            public void onSuccess(String orderCode) {
                events.add("paid " + orderCode);
            }
        });
        PPSWebViewActivity screen = startAndWait(PPSConstants.ACTION_MODE_PAYMENT);
        String url = loadedUrl(screen);
        assertTrue(url, url.startsWith("http://127.0.0.1/page/?token="));

        // The page confirms with the token it was opened with, and that token comes back to the
        // game as the order code.
        page(screen).requestPaymentCallback("{\"token\":\"" + token(url) + "\"}");
        assertEquals(Collections.singletonList("paid " + token(url)), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void walletPaymentLoadsTheGatewayPageAndThePageConfirms() throws Exception {
        sdk.initWalletPayment(game, "WALLET01", "secret");
        sdk.requestWalletPayment("TX-2", "player1", "Gems", "100", "THB",
                new PlayparkSDKInternal.RequestWalletPaymentCallback() {
                    @Override
                    public void onSuccess(String orderCode) {
                        events.add("paid " + orderCode);
                    }
                });
        PPSWebViewActivity screen = startAndWait(PPSConstants.ACTION_MODE_WALLET_PAYMENT);
        String url = loadedUrl(screen);
        assertTrue(url, url.startsWith("http://127.0.0.1/page/?token="));

        // The wallet page answers through paymentCallback, not requestPaymentCallback.
        page(screen).paymentCallback("{\"token\":\"" + token(url) + "\"}");
        assertEquals(Collections.singletonList("paid " + token(url)), events);
    }

    @Test
    public void webTopUpOpensTheBrowserOnce() throws Exception {
        sdk.initLogin(game, "GAME01");
        sdk.requestWebTopUp(PPSConstants.WebTopUpMode.WEB_BROWSER, new PlayparkSDKInternal.RequestWebTopUpCallback() {
            @Override
            public void onSuccess() {
                events.add("opened");
            }
        });
        PPSWebViewActivity screen = startAndWait(PPSConstants.ACTION_MODE_WEB_TOP_UP);
        // In browser mode the screen finishes without loading a page and hands the URL to an
        // ACTION_VIEW Intent instead.
        assertTrue(screen.isFinishing());
        assertNull(loadedUrl(screen));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://testsdk.vendor.example/page/?token="));
        // The top-up callback fires once, when the browser is opened.
        assertEquals(Collections.singletonList("opened"), events);
    }

    @Test
    public void serverStatusAndMissingInitReachOnFailure() throws Exception {
        PlayparkSDKInternal.RequestPaymentCallback callback = new PlayparkSDKInternal.RequestPaymentCallback() {
            @Override
            public void onSuccess(String orderCode) {
                events.add("paid " + orderCode);
            }

            @Override
            public void onFailure(String message) {
                events.add(message);
            }
        };
        // initPayment has not been called since the reset, so checkInit fails with -103 before any
        // HTTP request.
        sdk.requestPayment("TX-3", "player1", callback);
        PPSWebViewActivity screen = startAndWait(PPSConstants.ACTION_MODE_PAYMENT);
        assertEquals(Collections.singletonList("{code:-103,description:'SDK is not initialized'}"), events);
        assertTrue(screen.isFinishing());

        events.clear();
        sdk.initPayment(game, "MERCHANT01", "secret");
        // The server rejects an empty transaction id with status 1. Its message is passed through
        // as the description, and no page loads.
        sdk.requestPayment("", "player1", callback);
        screen = startAndWait(PPSConstants.ACTION_MODE_PAYMENT);
        assertEquals(Collections.singletonList("{code:1,description:'merchant_transaction_id is required'}"), events);
        assertNull(loadedUrl(screen));
        assertTrue(screen.isFinishing());
    }
}
