/*
 * Robolectric test that calls CustomWebView's window callbacks directly and reads the recorded
 * onPause, onResume and destroy calls from its ShadowWebView. It checks that GONE pauses the view,
 * VISIBLE resumes it, and a detach destroys it only when the last visibility seen was GONE.
 */
package com.evvinex.playparksdk.internal.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    @Test
    public void pausesWhenGoneResumesWhenVisibleAndDestroysOnlyIfDetachedWhileGone() {
        CustomWebView webView = new CustomWebView(RuntimeEnvironment.getApplication());
        ShadowWebView shadow = shadowOf(webView);

        webView.onWindowVisibilityChanged(View.GONE);
        assertTrue(shadow.wasOnPauseCalled());
        webView.onWindowVisibilityChanged(View.VISIBLE);
        assertTrue(shadow.wasOnResumeCalled());
        webView.onDetachedFromWindow();
        assertFalse("detached while visible stays usable", shadow.wasDestroyCalled());

        // The same view is reused, so the earlier detach must have left it undestroyed.
        webView.onWindowVisibilityChanged(View.GONE);
        webView.onDetachedFromWindow();
        assertTrue(shadow.wasDestroyCalled());
    }
}
