package com.evvinex.playparksdk.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared test helpers: a fresh SDK state, the web screen started as a game starts it, callbacks. */
public final class TestSupport {

    private TestSupport() {
    }

    /** PlayparkSDKInternal is a process-wide enum: give each test the state a new process has. */
    static void resetSdk() throws Exception {
        for (Field field : PlayparkSDKInternal.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(PlayparkSDKInternal.INSTANCE, field.getType() == boolean.class ? false : null);
            }
        }
    }

    /** The game starts the SDK's screen from its own Activity; Robolectric then runs that Intent. */
    static PPSWebViewActivity startScreen(Activity game, int mode, String targetPartnerCode) {
        game.startActivity(new Intent(game, PPSWebViewActivity.class)
                .putExtra(PPSWebViewActivity.EXTRA_MODE, mode)
                .putExtra(PPSWebViewActivity.EXTRA_TARGET_PARTNER_CODE, targetPartnerCode));
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PPSWebViewActivity.class, started).setup().get();
    }

    /** Runs the main looper until the condition holds; HTTP results arrive from a real thread. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the page reaches: the interface that the web view holds. */
    static PPSJavaScriptInterface page(Activity screen) {
        return (PPSJavaScriptInterface) shadowOf(webView(screen)).getJavascriptInterface(PPSConstants.JS_INTERFACE_NAME);
    }

    static String loadedUrl(Activity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    static PlayparkSDKInternal.RequestLoginCallback loginCallback(final List<String> events) {
        return new PlayparkSDKInternal.RequestLoginCallback() {
            @Override
            public void onSuccess(String userId, String token) {
                events.add("login " + userId + " " + token);
            }

            @Override
            public void onFailure(String message) {
                events.add(message);
            }
        };
    }

    static PlayparkSDKInternal.RequestSwitchAccountCallback switchAccountCallback(final List<String> events) {
        return new PlayparkSDKInternal.RequestSwitchAccountCallback() {
            @Override
            public void onSuccess() {
                events.add("switched");
            }

            @Override
            public void onFailure(String message) {
                events.add(message);
            }
        };
    }
}
