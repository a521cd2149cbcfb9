/*
 * Checks the SDK singleton's own state without starting a screen: the login status from the init
 * and the stored logged-in flag, the app key's lifetime in shared preferences, how page URLs are
 * built, and the failure-message format. Each test resets the singleton and uses the Robolectric
 * application as its context.
 */
package com.evvinex.playparksdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PPSConstants.LoginStatus;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStateTest {

    private final PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginStatusFollowsInitAndStoredFlag() {
        assertEquals(LoginStatus.UNINITIALIZED, sdk.getLoginStatus());
        new SharedPreferencesManager(app).setIsLoggedIn(true);
        // The stored flag is ignored until initLogin, which is what first makes the status
        // anything other than UNINITIALIZED.
        assertEquals("no initLogin yet", LoginStatus.UNINITIALIZED, sdk.getLoginStatus());

        sdk.initLogin(app, "GAME01");
        assertEquals(Build.VERSION.RELEASE, sdk.getDeviceOSVersion());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, sdk.getDeviceName());
        assertEquals(LoginStatus.LOGGED_IN, sdk.getLoginStatus());
        assertTrue(sdk.isLoggedIn());

        // Clearing the flag directly in storage is enough to change the status, so the SDK reads
        // the flag on each call.
        new SharedPreferencesManager(app).clearIsLoggedIn();
        assertEquals(LoginStatus.LOGGED_OUT, sdk.getLoginStatus());
        assertFalse(sdk.isLoggedIn());
    }

    @Test
    public void appKeyIsMadeOnFirstReadKeptAndReplaced() {
        sdk.initLogin(app, "GAME01");
        String key = sdk.getAppkey();
        // An RSA-1024 cipher text of the fresh AES key, as one line of Base64.
        assertEquals(128, Base64.decode(key, Base64.DEFAULT).length);
        assertFalse(key.contains("\n"));
        // A second read returns the same key, so the key is stored rather than made on every call.
        assertEquals(key, sdk.getAppkey());

        SharedPreferencesManager sm = new SharedPreferencesManager(app);
        // resetAppKey returns the replacement key, and the SDK reads that one from then on.
        String reset = sm.resetAppKey();
        assertNotEquals(key, reset);
        assertEquals(reset, sdk.getAppkey());

        sm.clearAppKey();
        // With the key cleared, the next read makes a fresh one.
        String next = sdk.getAppkey();
        assertFalse(next.isEmpty());
        assertNotEquals(reset, next);
    }

    @Test
    public void urlsCarryDeviceKeyAndDomain() throws Exception {
        // The space in the partner code checks URL encoding: it appears as + in the query.
        sdk.initLogin(app, "GAME 01");
        sdk.useSandbox(true);
        sdk.requestLogin(DomainType.PLAY_ID, null);
        String login = sdk.getLoginUrl();
        assertTrue(login, login.startsWith("http://sandbox.sdk-service.example/play/mobile/?partner_code=GAME+01"
                + "&device_platform=Android&device_platform_version="));
        // The app key is URL-encoded in the query, because its Base64 can contain +, / and =.
        assertTrue(login, login.contains("&app_key=" + URLEncoder.encode(sdk.getAppkey(), "UTF-8")));
        assertTrue(login, login.endsWith("&domain=playid"));

        // Turning the sandbox off switches to the https host. Switch account adds its command
        // before the domain.
        sdk.useSandbox(false);
        sdk.requestSwitchAccount(DomainType.LINE, null);
        String switchUrl = sdk.getSwitchAccountUrl();
        assertTrue(switchUrl, switchUrl.startsWith("https://api.sdk-service.example/play/mobile/?"));
        assertTrue(switchUrl, switchUrl.endsWith("&command=SWITCHACCOUNT&domain=line"));
        assertTrue(sdk.getAutoLoginUrl().endsWith("&command=AUTOLOGIN"));

        sdk.requestLogin(null);
        assertTrue("NONE gives an empty domain", sdk.getLoginUrl().endsWith("&domain="));
    }

    @Test
    public void failureMessageQuotesTheDescription() {
        // The code is written bare and the description inside single quotes.
        assertEquals("{code:-301,description:'User cancelled'}",
                sdk.getFailureMessage(PPSConstants.ERROR_CODE_USER_CANCELLED, "User cancelled"));
    }
}
