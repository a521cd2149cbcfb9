package com.evvinex.playparksdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.evvinex.playparksdk.internal.component.CustomWebView;

/**
 * The SDK's web screen. The game starts it with the action mode in EXTRA_MODE (and, for
 * ACTION_MODE_GAME_REQUEST_TOKEN, the target partner code in EXTRA_TARGET_PARTNER_CODE); it loads
 * the page of that mode, and the page answers through PPSJavaScriptInterface, which finishes it.
 */
public class PPSWebViewActivity extends Activity {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_TARGET_PARTNER_CODE = "target_partner_code";

    private int _mode;
    private CustomWebView _webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mode = getIntent().getIntExtra(EXTRA_MODE, PPSConstants.ACTION_MODE_LOGIN);

        _webView = new CustomWebView(this);
        _webView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps the page's links inside the web view.
        _webView.setWebViewClient(new WebViewClient());
        _webView.addJavascriptInterface(new PPSJavaScriptInterface(this, _webView, _mode),
                PPSConstants.JS_INTERFACE_NAME);
        setContentView(_webView);

        PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;
        if (checkInit(sdk.isInitLogin(), PPSConstants.ERROR_CODE_UNINITIALIZED_SDK_LOGIN)) {
            _webView.loadUrl(getLoginModeUrl(sdk));
        }
    }

    private String getLoginModeUrl(PlayparkSDKInternal sdk) {
        switch (_mode) {
            case PPSConstants.ACTION_MODE_AUTO_LOGIN:
                return sdk.getAutoLoginUrl();
            case PPSConstants.ACTION_MODE_SWITCH_ACCOUNT:
                return sdk.getSwitchAccountUrl();
            case PPSConstants.ACTION_MODE_BIND_ACCOUNT:
                return sdk.getBindAccountUrl();
            case PPSConstants.ACTION_MODE_GAME_REQUEST_TOKEN:
                return sdk.getGameRequestTokenUrl(getIntent().getStringExtra(EXTRA_TARGET_PARTNER_CODE));
            default:
                return sdk.getLoginUrl();
        }
    }

    /** Before its init the mode's callback gets the given error, and the screen closes. */
    private boolean checkInit(boolean isInit, int errorCode) {
        if (!isInit) {
            finishWithFailure(PlayparkSDKInternal.INSTANCE.getFailureMessage(errorCode, "SDK is not initialized"));
        }
        return isInit;
    }

    private void finishWithFailure(String failureMessage) {
        PPSCallback callback = PlayparkSDKInternal.INSTANCE.getCallback(_mode);
        if (callback != null) {
            callback.onFailure(failureMessage);
        }
        finish();
    }
}
