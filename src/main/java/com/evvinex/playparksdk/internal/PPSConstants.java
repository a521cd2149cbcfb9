/*
 * Holds the SDK's shared constants: log tag, sandbox and production endpoints, bridge name,
 * request timeout, negative error codes, positive action codes, and three enums for top-up mode,
 * account domain and login state. Each enum's fromInt maps an ordinal back to a constant, caching
 * values() on first use and falling back to its first constant when the index is past the end.
 */
package com.evvinex.playparksdk.internal;

public class PPSConstants {
    public static final String LOG_TAG = "PlayparkSDK";

    public static final String TEST_LOGIN_URL = "http://testsdk.gamesdk-test.example/play/mobile/";
    // The system property points the sandbox payment server at another host, e.g. this machine.
    public static final String TEST_PAYMENT_URL = System.getProperty("playparksdk.test_payment_url",
            "http://203.0.113.10/ewallet_agent_mobile/api/");
    /**
     * The literal URLs are compile-time constants, but TEST_PAYMENT_URL is read from the system
     * property once, at class initialisation, so setting the property afterwards has no effect.
     */
    public static final String TEST_LOGIN_NEW_RSA_KEY_URL = "http://203.0.113.10/play/mobiletest";

    public static final String LIVE_LOGIN_URL = "https://sdk.gamesdk.example/play/mobile/";
    public static final String LIVE_PAYMENT_URL = "https://sdk.gamesdk.example/Refill/Agent/api/";

    public static final String JS_INTERFACE_NAME = "externalcall";
    public static final int REQUEST_TIME_OUT = 30000;

    /**
     * Errors are grouped by hundreds: -1xx for an uninitialised SDK per flow, -3xx for exceptions
     * and user cancellation, -5xx for network conditions.
     */
    public static final int ERROR_CODE_UNINITIALIZED_SDK_LOGIN = -101;
    public static final int ERROR_CODE_UNINITIALIZED_SDK_WALLET_PAYMENT = -102;
    public static final int ERROR_CODE_UNINITIALIZED_SDK_PAYMENT = -103;

    public static final int ERROR_CODE_EXCEPTION = -300;
    public static final int ERROR_CODE_USER_CANCELLED = -301;

    public static final int ERROR_CODE_NO_INTERNET_CONNECTION = -500;
    public static final int ERROR_CODE_HTTP_TIME_OUT = -501;
    public static final int ERROR_CODE_HTTP_ABORT = -502;

    /**
     * Action codes are positive, 1xx for account flows and 2xx for top-up and payment, so they
     * never collide with the error codes.
     */
    public static final int ACTION_MODE_LOGIN = 101;
    public static final int ACTION_MODE_AUTO_LOGIN = 102;
    public static final int ACTION_MODE_SWITCH_ACCOUNT = 103;
    public static final int ACTION_MODE_BIND_ACCOUNT = 104;
    public static final int ACTION_MODE_GAME_REQUEST_TOKEN = 105;

    public static final int ACTION_MODE_WEB_TOP_UP = 201;
    public static final int ACTION_MODE_WALLET_PAYMENT = 202;
    public static final int ACTION_MODE_PAYMENT = 203;

    public static enum WebTopUpMode {
        WEB_BROWSER,
        WEB_VIEW;

        private static WebTopUpMode[] values = null;

        /**
         * values() allocates a new array on each call, so the first call caches it. Example:
         * fromInt(1) gives WEB_VIEW; 2 or any larger index gives WEB_BROWSER.
         */
        public static WebTopUpMode fromInt(int i) {
            if (WebTopUpMode.values == null) {
                WebTopUpMode.values = WebTopUpMode.values();
            }
            WebTopUpMode mode = WEB_BROWSER;
            if (i < WebTopUpMode.values.length) {
                mode = WebTopUpMode.values[i];
            }
            return mode;
        }
    }

    public static enum DomainType {
        NONE,
        PLAY_ID,
        FACEBOOK,
        LINE,
        GOOGLE_PLUS,
        GUEST;

        private static DomainType[] values = null;

        /**
         * Indexes follow declaration order, e.g. 2 gives FACEBOOK; 6 or more gives NONE.
         */
        public static DomainType fromInt(int i) {
            if (DomainType.values == null) {
                DomainType.values = DomainType.values();
            }
            DomainType type = NONE;
            if (i < DomainType.values.length) {
                type = DomainType.values[i];
            }
            return type;
        }
    }

    public static enum LoginStatus {
        UNINITIALIZED,
        LOGGED_IN,
        LOGGED_OUT;

        private static LoginStatus[] values = null;

        /**
         * An index of 3 or more gives UNINITIALIZED.
         */
        public static LoginStatus fromInt(int i) {
            if (LoginStatus.values == null) {
                LoginStatus.values = LoginStatus.values();
            }
            LoginStatus status = UNINITIALIZED;
            if (i < LoginStatus.values.length) {
                status = LoginStatus.values[i];
            }
            return status;
        }
    }
}
