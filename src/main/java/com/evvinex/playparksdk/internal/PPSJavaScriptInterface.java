/*
 * Receives calls from script in a WebView page and turns them into SDK results: each
 * @JavascriptInterface method hops onto the UI thread with runOnUiThread, parses the JSON string
 * it was given, and reports to the callback of the matching pending request fetched from
 * PlayparkSDKInternal.INSTANCE. Login and switch-account results also update the flags kept by
 * SharedPreferencesManager, and resetAppKey answers the page by running a script function in the
 * same WebView. Successful login, payment and switch-account calls, and closeWebView, finish the
 * hosting activity, while parse failures report ERROR_CODE_EXCEPTION and leave it open. When no
 * request object or callback is pending, nothing is reported.
 */
package com.evvinex.playparksdk.internal;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evvinex.playparksdk.internal.auth.PPSRequestLoginObject;
import com.evvinex.playparksdk.internal.auth.PPSRequestSwitchAccountObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestPaymentObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestWalletPaymentObject;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PPSJavaScriptInterface {

    /**
     * Activity whose UI thread runs every handler and which is finished when a flow ends; it also
     * serves as the Context for SharedPreferencesManager.
     */
    private Activity _activity;
    /**
     * Used only by resetAppKey to run the page's reply function; if it is null the reply is
     * skipped.
     */
    private WebView _webView;
    /**
     * Passed to getCallback in closeWebView to pick which pending callback receives the
     * cancellation.
     */
    private int _mode;

    public PPSJavaScriptInterface(Activity activity, WebView webView, int mode) {
        _activity = activity;
        _webView = webView;
        _mode = mode;
    }

    /**
     * Bridge methods are invoked on a WebView background thread, so each one posts its work to the
     * UI thread before touching the activity or the callbacks.
     */
    @JavascriptInterface
    public void loginCallback(final String result) {
        Log.i(PPSConstants.LOG_TAG, "JavascriptInterface-loginCallback ==> result received");


        Log.i(PPSConstants.LOG_TAG, "Edition : 16");

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(PPSConstants.LOG_TAG, "PPSJavaScriptInterface.loginCallback ==> result received");

                // The callback is looked up when the runnable runs, so it reflects whichever login
                // request is pending then; a missing request object yields a null callback.
                PPSRequestLoginObject requestLoginObject =
                        PlayparkSDKInternal.INSTANCE.getRequestLoginObject();
                PlayparkSDKInternal.RequestLoginCallback callback = requestLoginObject != null
                        ? requestLoginObject.getRequestLoginCallback() : null;
                String userId = "";
                String token = "";
                try {
                    // Example: {"userid":"u1","token":"t1"} reports onSuccess("u1", "t1"); if
                    // "token" is absent, getString throws JSONException before the logged-in flag
                    // is stored, so the flag is left unchanged and onFailure gets an
                    // ERROR_CODE_EXCEPTION message.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        Log.i(PPSConstants.LOG_TAG, "jsonObject not null");
                        userId = jsonObject.getString("userid");

                        token = jsonObject.getString("token");
                        Log.i(PPSConstants.LOG_TAG, "userId : " + userId);
                        //store login success state
                        SharedPreferencesManager sm = new SharedPreferencesManager(_activity);

                        sm.setIsLoggedIn(true);
                    }

                    if (callback != null) {
                        Log.i(PPSConstants.LOG_TAG, "PPSJavaScriptInterface.loginCallback ==> Callback not null Before trigger to callback with userID: " + userId);
                        callback.onSuccess(userId, token);
                        Log.i(PPSConstants.LOG_TAG, "PPSJavaScriptInterface.loginCallback ==> Callback not null After trigger to callback with userID: " + userId);
                    } else {

                        Log.i(PPSConstants.LOG_TAG, "PPSJavaScriptInterface.loginCallback ==> Callback is null");
                    }
                    // Reached even when no callback is registered, so the activity finishes
                    // without any report; on either exception path it is not finished.
                    _activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        String failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(
                                PPSConstants.ERROR_CODE_EXCEPTION, e.getMessage());
                        callback.onFailure(failureMessage);
                    }
                }
                catch (Exception e) {
                    Log.i(PPSConstants.LOG_TAG,"Exception error: " , e);
                    if (callback != null) {
                        String failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(
                                PPSConstants.ERROR_CODE_EXCEPTION, e.getMessage());
                        callback.onFailure(failureMessage);
                    }
                }
            }
        });
    }

    /**
     * The page must send a JSON object holding a string "token"; this resolves the pending wallet
     * payment request.
     */
    @JavascriptInterface
    public void paymentCallback(final String result) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PPSRequestWalletPaymentObject requestWalletPaymentObject =
                        PlayparkSDKInternal.INSTANCE.getRequestWalletPaymentObject();
                PlayparkSDKInternal.RequestWalletPaymentCallback callback = requestWalletPaymentObject != null
                        ? requestWalletPaymentObject.getRequestWalletPaymentCallback() : null;
                String token = "";
                try {
                    // A non-object top level makes getAsJsonObject throw IllegalStateException,
                    // and a missing "token" makes get return null so getAsString throws
                    // NullPointerException; both land in the generic catch and report
                    // ERROR_CODE_EXCEPTION.
                    JsonElement elem = new JsonParser().parse(result);
                    if (elem != null) {
                        JsonObject object = elem.getAsJsonObject();
                        if (object != null) {
                            token = object.get("token").getAsString();
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                    // Runs only after the callback has been notified; on failure the activity
                    // stays open.
                    _activity.finish();
                } catch (JsonParseException e) {
                    Log.e(PPSConstants.LOG_TAG, "Json parsing error: ", e);
                    if (callback != null) {
                        String failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(
                                PPSConstants.ERROR_CODE_EXCEPTION, e.getMessage());
                        callback.onFailure(failureMessage);
                    }
                } catch (Exception e) {
                    Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
                    if (callback != null) {
                        String failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(
                                PPSConstants.ERROR_CODE_EXCEPTION, e.getMessage());
                        callback.onFailure(failureMessage);
                    }
                }
            }
        });
    }

    /**
     * Counterpart of paymentCallback for the non-wallet payment request object; parsing, error
     * handling and finishing are identical.
     */
    @JavascriptInterface
    public void requestPaymentCallback(final String result) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PPSRequestPaymentObject requestPaymentObject =
                        PlayparkSDKInternal.INSTANCE.getRequestPaymentObject();
                PlayparkSDKInternal.RequestPaymentCallback callback = requestPaymentObject != null
                        ? requestPaymentObject.getRequestPaymentCallback() : null;
                String token = "";
                try {
                    JsonElement elem = new JsonParser().parse(result);
                    if (elem != null) {
                        JsonObject object = elem.getAsJsonObject();
                        if (object != null) {
                            token = object.get("token").getAsString();
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                    _activity.finish();
                } catch (JsonParseException e) {
                    Log.e(PPSConstants.LOG_TAG, "Json parsing error: ", e);
                    if (callback != null) {
                        String failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(
                                PPSConstants.ERROR_CODE_EXCEPTION, e.getMessage());
                        callback.onFailure(failureMessage);
                    }
                } catch (Exception e) {
                    Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
                    if (callback != null) {
                        String failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(
                                PPSConstants.ERROR_CODE_EXCEPTION, e.getMessage());
                        callback.onFailure(failureMessage);
                    }
                }
            }
        });
    }

    /**
     * The page passes {"callback":"name"}; the stored app key is reset through
     * SharedPreferencesManager, the logged-in flag cleared, and the returned key handed back by
     * evaluating name('key') in the WebView. Unlike the other handlers, the activity is not
     * finished.
     */
    @JavascriptInterface
    public void resetAppKey(final String result) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String callback = null;
                try {
                    JsonElement elem = new JsonParser().parse(result);
                    if (elem != null) {
                        JsonObject object = elem.getAsJsonObject();
                        if (object != null) {
                            callback = object.get("callback").getAsString();
                        }
                    }
                } catch (JsonParseException e) {
                    Log.e(PPSConstants.LOG_TAG, "Json parsing error: ", e);
                } catch (Exception e) {
                    Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
                }
                SharedPreferencesManager sm = new SharedPreferencesManager(_activity);
                String appKey = sm.resetAppKey();
                sm.clearIsLoggedIn();
                // Below KitKat the key is URL-encoded before being spliced into the javascript:
                // URL; from KitKat on it is inserted as is. UTF-8 is always supported, so the
                // catch would keep the unencoded key only in theory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    try {
                        appKey = URLEncoder.encode(appKey, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(PPSConstants.LOG_TAG, "Url encode error: ", e);

                    }
                }
                if (_webView != null && callback != null) {
                    // Example: callback "onKey" and key k1 load javascript:onKey('k1').
                    _webView.loadUrl("javascript:" + callback + "('" + appKey + "')");
                }
            }
        });
    }

    /**
     * Takes no data from the page; the stored app key and login flag are cleared first so both are
     * already gone when onSuccess runs, and the activity finishes even if no callback is pending.
     */
    @JavascriptInterface
    public void switchAccountCallback() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //clear app key and login state
                SharedPreferencesManager sm = new SharedPreferencesManager(_activity);
                sm.clearAppKey();
                sm.clearIsLoggedIn();

                PPSRequestSwitchAccountObject requestSwitchAccountObject =
                        PlayparkSDKInternal.INSTANCE.getRequestSwitchAccountObject();
                PlayparkSDKInternal.RequestSwitchAccountCallback callback = requestSwitchAccountObject != null
                        ? requestSwitchAccountObject.getRequestSwitchAccountCallback() : null;

                if (callback != null) {
                    callback.onSuccess();
                }
                _activity.finish();

            }
        });
    }

    /**
     * Ends whichever flow _mode names as cancelled: its callback gets a USER_CANCELLED failure
     * (-301) and the activity finishes whether or not a callback exists.
     */
    @JavascriptInterface
    public void closeWebView() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getCallback returns the base PPSCallback, so only onFailure is available here; a
                // null result skips the report.
                PPSCallback callback = PlayparkSDKInternal.INSTANCE.getCallback(_mode);
                if (callback != null) {
                    callback.onFailure(PlayparkSDKInternal.INSTANCE.getFailureMessage(
                            PPSConstants.ERROR_CODE_USER_CANCELLED, "User cancelled"));
                }
                _activity.finish();
            }
        });
    }
}
