/*
 * Hosts the SDK's web pages. onCreate reads the action mode from the Intent, registers the
 * JavaScript bridge, checks that the init for that mode was done, and then loads a page.
 * Login-family modes build their URL from the SDK singleton right away. Top-up, wallet payment and
 * payment first make an HTTP request, and its callback loads the returned page, opens the browser
 * or reports a failure. Each failure goes to the callback the SDK holds for this mode and closes
 * the screen. The pending HTTP request is kept so onDestroy can abort it.
 */
package com.evvinex.playparksdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.evvinex.playparksdk.internal.component.CustomWebView;
import com.evvinex.playparksdk.internal.http.BaseHttpRequest;
import com.evvinex.playparksdk.internal.http.PaymentHttpRequest;
import com.evvinex.playparksdk.internal.http.WalletPaymentHttpRequest;
import com.evvinex.playparksdk.internal.http.WebTopUpHttpRequest;
import com.evvinex.playparksdk.internal.payment.PPSRequestPaymentObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestWalletPaymentObject;
import com.evvinex.playparksdk.internal.payment.PSSRequestWebTopUpObject;

/**
 * The SDK's web screen. The game starts it with the action mode in EXTRA_MODE (and, for
 * ACTION_MODE_GAME_REQUEST_TOKEN, the target partner code in EXTRA_TARGET_PARTNER_CODE); it loads
 * the page of that mode, and the page answers through PPSJavaScriptInterface, which finishes it.
 * The top-up and payment modes first ask the server for their page.
 */
public class PPSWebViewActivity extends Activity {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_TARGET_PARTNER_CODE = "target_partner_code";

    private int _mode;
    private CustomWebView _webView;
    private BaseHttpRequest _httpRequest;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the login mode, so the screen then behaves as it does for
        // requestLogin.
        _mode = getIntent().getIntExtra(EXTRA_MODE, PPSConstants.ACTION_MODE_LOGIN);

        _webView = new CustomWebView(this);
        _webView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps the page's links inside the web view.
        _webView.setWebViewClient(new WebViewClient());
        // The bridge is added before any page loads, so the first page can already call it. It is
        // given the mode so that its answers reach this mode's callback.
        _webView.addJavascriptInterface(new PPSJavaScriptInterface(this, _webView, _mode),
                PPSConstants.JS_INTERFACE_NAME);
        setContentView(_webView);

        PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;
        // Top-up is gated by the login init, not by an init of its own, while each payment mode
        // has its own init flag and error code. Every other mode, known or not, takes the default
        // login branch.
        switch (_mode) {
            case PPSConstants.ACTION_MODE_WEB_TOP_UP:
                if (checkInit(sdk.isInitLogin(), PPSConstants.ERROR_CODE_UNINITIALIZED_SDK_LOGIN)) {
                    requestWebTopUp(sdk);
                }
                break;
            case PPSConstants.ACTION_MODE_WALLET_PAYMENT:
                if (checkInit(sdk.isInitWalletPayment(), PPSConstants.ERROR_CODE_UNINITIALIZED_SDK_WALLET_PAYMENT)) {
                    requestWalletPayment(sdk);
                }
                break;
            case PPSConstants.ACTION_MODE_PAYMENT:
                if (checkInit(sdk.isInitPayment(), PPSConstants.ERROR_CODE_UNINITIALIZED_SDK_PAYMENT)) {
                    requestPayment(sdk);
                }
                break;
            default:
                if (checkInit(sdk.isInitLogin(), PPSConstants.ERROR_CODE_UNINITIALIZED_SDK_LOGIN)) {
                    _webView.loadUrl(getLoginModeUrl(sdk));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A request still in flight is aborted; its callback then reports -502.
        if (_httpRequest != null) {
            _httpRequest.abort();
        }
        super.onDestroy();
    }

    /**
     * Modes without their own URL, including ACTION_MODE_LOGIN and unknown values, get the plain
     * login URL.
     */
    private String getLoginModeUrl(PlayparkSDKInternal sdk) {
        switch (_mode) {
            case PPSConstants.ACTION_MODE_AUTO_LOGIN:
                return sdk.getAutoLoginUrl();
            case PPSConstants.ACTION_MODE_SWITCH_ACCOUNT:
                return sdk.getSwitchAccountUrl();
            case PPSConstants.ACTION_MODE_BIND_ACCOUNT:
                return sdk.getBindAccountUrl();
            case PPSConstants.ACTION_MODE_GAME_REQUEST_TOKEN:
                // The partner code comes from the Intent and is null when the game did not put it
                // there.
                return sdk.getGameRequestTokenUrl(getIntent().getStringExtra(EXTRA_TARGET_PARTNER_CODE));
            default:
                return sdk.getLoginUrl();
        }
    }

    private void requestWebTopUp(PlayparkSDKInternal sdk) {
        // The SDK stored this request object in its request call before the screen started. The
        // stored mode is sent to the server, and the mode the server returns is the one used
        // below.
        final PSSRequestWebTopUpObject request = sdk.getRequestWebTopUpObject();
        WebTopUpHttpRequest httpRequest = new WebTopUpHttpRequest(this);
        // Kept so that onDestroy can abort the request if the screen closes before the answer
        // arrives.
        _httpRequest = httpRequest;
        httpRequest.getWebTopUpData(sdk.getPartnerCode(), request.getWebTopUpMode(),
                new WebTopUpHttpRequest.GetWebTopUpDataCallback() {
                    @Override
                    public void onSuccess(int status, String msg, String token, String webTopUpUrl,
                                          PPSConstants.WebTopUpMode webTopUpMode) {
                        if (status != WebTopUpHttpRequest.SUCCESS) {
                            // The server's status and message become the failure text, in the form
                            // {code:1,description:'...'}.
                            finishWithFailure(PlayparkSDKInternal.INSTANCE.getFailureMessage(status, msg));
                            return;
                        }
                        // The mode that the server returned decides where the page opens.
                        if (webTopUpMode == PPSConstants.WebTopUpMode.WEB_BROWSER) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webTopUpUrl)));
                            // In the browser case the screen has nothing to show, so it closes at
                            // once without loading a URL.
                            finish();
                        } else {
                            _webView.loadUrl(webTopUpUrl);
                        }
                        // Success here means only that the page was opened, in either branch. The
                        // game's callback is optional and is skipped when null.
                        if (request.getRequestWebTopUpCallback() != null) {
                            request.getRequestWebTopUpCallback().onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        finishWithFailure(message);
                    }
                });
    }

    private void requestWalletPayment(PlayparkSDKInternal sdk) {
        PPSRequestWalletPaymentObject request = sdk.getRequestWalletPaymentObject();
        WalletPaymentHttpRequest httpRequest = new WalletPaymentHttpRequest();
        _httpRequest = httpRequest;
        // Sends the merchant code and key from initWalletPayment together with the stored
        // request's ids and its item name, amount and currency. The returned token is not used
        // here.
        httpRequest.getWalletPaymentData(sdk.getWalletPaymentMerchantCode(), sdk.getWalletPaymentMerchantKey(),
                request.getTransactionId(), request.getCustomerId(), request.getItemName(),
                request.getItemAmount(), request.getItemCurrency(),
                new WalletPaymentHttpRequest.GetWalletPaymentDataCallback() {
                    @Override
                    public void onSuccess(int status, String msg, String token, String pgwUrl) {
                        loadPaymentPage(status == WalletPaymentHttpRequest.SUCCESS, status, msg, pgwUrl);
                    }

                    @Override
                    public void onFailure(String message) {
                        finishWithFailure(message);
                    }
                });
    }

    private void requestPayment(PlayparkSDKInternal sdk) {
        PPSRequestPaymentObject request = sdk.getRequestPaymentObject();
        PaymentHttpRequest httpRequest = new PaymentHttpRequest();
        _httpRequest = httpRequest;
        // Same flow as wallet payment, but with the payment merchant credentials and only the
        // transaction and customer ids.
        httpRequest.getPaymentData(sdk.getPaymentMerchantCode(), sdk.getPaymentMerchantKey(),
                request.getTransactionId(), request.getCustomerId(),
                new PaymentHttpRequest.GetPaymentDataCallback() {
                    @Override
                    public void onSuccess(int status, String msg, String token, String pgwUrl) {
                        loadPaymentPage(status == PaymentHttpRequest.SUCCESS, status, msg, pgwUrl);
                    }

                    @Override
                    public void onFailure(String message) {
                        finishWithFailure(message);
                    }
                });
    }

    /** The payment gateway's page answers later through the JavaScript interface. */
    private void loadPaymentPage(boolean isSuccess, int status, String msg, String pgwUrl) {
        // The caller computes isSuccess by comparing the status with its request class's own
        // SUCCESS constant.
        if (isSuccess) {
            _webView.loadUrl(pgwUrl);
        } else {
            finishWithFailure(PlayparkSDKInternal.INSTANCE.getFailureMessage(status, msg));
        }
    }

    /** Before its init the mode's callback gets the given error, and the screen closes. */
    private boolean checkInit(boolean isInit, int errorCode) {
        if (!isInit) {
            // For example, a payment screen started before initPayment reports
            // {code:-103,description:'SDK is not initialized'} and starts no HTTP request.
            finishWithFailure(PlayparkSDKInternal.INSTANCE.getFailureMessage(errorCode, "SDK is not initialized"));
        }
        return isInit;
    }

    private void finishWithFailure(String failureMessage) {
        // If no callback is registered for the mode, the failure is dropped, but the screen still
        // finishes.
        PPSCallback callback = PlayparkSDKInternal.INSTANCE.getCallback(_mode);
        if (callback != null) {
            callback.onFailure(failureMessage);
        }
        finish();
    }
}
