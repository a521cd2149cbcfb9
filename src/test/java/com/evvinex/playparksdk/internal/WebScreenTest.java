/*
 * Tests the login-family modes of the web screen, which need no server. Each test inits login,
 * registers a request, starts the screen, and then plays the page by calling the JavaScript
 * interface directly. The assertions follow what the interface does with the answer: the game
 * callback's events, the login status, the app key and whether the screen finishes.
 */
package com.evvinex.playparksdk.internal;

import static com.evvinex.playparksdk.internal.TestSupport.loadedUrl;
import static com.evvinex.playparksdk.internal.TestSupport.loginCallback;
import static com.evvinex.playparksdk.internal.TestSupport.page;
import static com.evvinex.playparksdk.internal.TestSupport.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PPSConstants.LoginStatus;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    private final PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;
    private final List<String> events = new ArrayList<String>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        game = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void loginPageAnswersTheLoginCallback() {
        sdk.initLogin(game, "GAME01");
        sdk.requestLogin(DomainType.PLAY_ID, loginCallback(events));
        PPSWebViewActivity screen = startScreen(game, PPSConstants.ACTION_MODE_LOGIN, null);
        // The login URL is loaded inside onCreate, so it can be checked right away without idling
        // the looper.
        assertTrue(loadedUrl(screen), loadedUrl(screen).endsWith("&domain=playid"));

        // The page's JSON answer passes the user id and token to onSuccess, marks the user logged
        // in and closes the screen.
        page(screen).loginCallback("{\"userid\":\"player1\",\"token\":\"tok-1\"}");
        assertEquals(Collections.singletonList("login player1 tok-1"), events);
        assertEquals(LoginStatus.LOGGED_IN, sdk.getLoginStatus());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoLoginGameTokenAndBindLoadTheirPages() {
        sdk.initLogin(game, "GAME01");
        sdk.requestAutoLogin(loginCallback(events));
        assertTrue(loadedUrl(startScreen(game, PPSConstants.ACTION_MODE_AUTO_LOGIN, null)).endsWith("&command=AUTOLOGIN"));
        // Bind loads its page even though no bind request was registered.
        assertTrue(loadedUrl(startScreen(game, PPSConstants.ACTION_MODE_BIND_ACCOUNT, null)).endsWith("&command=BINDACCOUNT"));

        sdk.requestGameToken(loginCallback(events));
        PPSWebViewActivity screen = startScreen(game, PPSConstants.ACTION_MODE_GAME_REQUEST_TOKEN, "GAME02");
        // The target partner code from the Intent extra ends the game-token URL.
        assertTrue(loadedUrl(screen).endsWith("&command=REQUESTTOKEN&target_partner_code=GAME02"));
        // The game-token page answers through the same loginCallback, which reaches the callback
        // given to requestGameToken.
        page(screen).loginCallback("{\"userid\":\"player1\",\"token\":\"game-tok\"}");
        assertEquals(Collections.singletonList("login player1 game-tok"), events);
    }

    @Test
    public void switchAccountClearsKeyAndLogin() {
        sdk.initLogin(game, "GAME01");
        // The stored flag is set first so the test can show that switching logs the user out.
        new SharedPreferencesManager(game).setIsLoggedIn(true);
        String appKey = sdk.getAppkey();
        sdk.requestSwitchAccount(DomainType.LINE, TestSupport.switchAccountCallback(events));
        PPSWebViewActivity screen = startScreen(game, PPSConstants.ACTION_MODE_SWITCH_ACCOUNT, null);
        assertTrue(loadedUrl(screen).endsWith("&command=SWITCHACCOUNT&domain=line"));

        // Switching account calls the switch callback, logs the user out and replaces the app key.
        page(screen).switchAccountCallback();
        assertEquals(Collections.singletonList("switched"), events);
        assertEquals(LoginStatus.LOGGED_OUT, sdk.getLoginStatus());
        assertNotEquals(appKey, sdk.getAppkey());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeWebViewCancelsThePendingRequestOfThatMode() {
        sdk.initLogin(game, "GAME01");
        sdk.requestLogin(DomainType.PLAY_ID, loginCallback(events));
        // Two requests are pending, but closing the switch-account screen cancels only that mode's
        // request, with -301. The login callback hears nothing.
        sdk.requestSwitchAccount(DomainType.GUEST, TestSupport.switchAccountCallback(events));
        PPSWebViewActivity screen = startScreen(game, PPSConstants.ACTION_MODE_SWITCH_ACCOUNT, null);

        page(screen).closeWebView();
        assertEquals(Collections.singletonList("{code:-301,description:'User cancelled'}"), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetAppKeyCallsThePageBackWithTheNewKey() {
        sdk.initLogin(game, "GAME01");
        new SharedPreferencesManager(game).setIsLoggedIn(true);
        String oldKey = sdk.getAppkey();
        PPSWebViewActivity screen = startScreen(game, PPSConstants.ACTION_MODE_LOGIN, null);

        // The page names the function to call back. The screen runs it by loading
        // javascript:onAppKey('<new key>'), and the reset also logs the user out.
        page(screen).resetAppKey("{\"callback\":\"onAppKey\"}");
        String newKey = sdk.getAppkey();
        assertNotEquals(oldKey, newKey);
        assertEquals("javascript:onAppKey('" + newKey + "')", loadedUrl(screen));
        assertEquals(LoginStatus.LOGGED_OUT, sdk.getLoginStatus());
    }

    @Test
    public void loginModesBeforeInitLoginFail() {
        sdk.requestLogin(DomainType.PLAY_ID, loginCallback(events));
        PPSWebViewActivity screen = startScreen(game, PPSConstants.ACTION_MODE_LOGIN, null);
        // Without initLogin no page is loaded, the pending login callback gets -101, and the
        // screen closes.
        assertNull(loadedUrl(screen));
        assertEquals(Arrays.asList("{code:-101,description:'SDK is not initialized'}"), events);
        assertTrue(screen.isFinishing());
    }
}
