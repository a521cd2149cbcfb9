/*
 * Holds the SDK's process-wide configuration and its pending requests, and builds the web URLs for
 * login, auto-login, game token, account switching and binding. Init calls capture the context and
 * device details once, then store the partner code or merchant credentials and set a flag for each
 * feature. Each request method stores one pending request object per kind, which the URL builders
 * read for its domain type and getCallback reads for its callback; the clear methods drop it.
 * Every URL starts from getBaseUrl, which reads the app key from shared preferences through the
 * context stored at init.
 */
package com.evvinex.playparksdk.internal;

import android.content.Context;

import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PPSConstants.LoginStatus;
import com.evvinex.playparksdk.internal.auth.PPSRequestLoginObject;
import com.evvinex.playparksdk.internal.auth.PPSRequestSwitchAccountObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestPaymentObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestWalletPaymentObject;
import com.evvinex.playparksdk.internal.payment.PSSRequestWebTopUpObject;
import com.evvinex.playparksdk.internal.utils.InfoManager;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A single enum constant gives one instance for the process, so every caller shares these fields
 * until they are overwritten or cleared.
 */
public enum PlayparkSDKInternal {
    INSTANCE;
    /**
     * Guards init so the context and device details are captured on the first init call only.
     */
    private boolean _isInit = false;
    private boolean _isInitLogin = false;
    private boolean _isInitWalletPayment = false;
    private boolean _isInitPayment = false;
    /**
     * Read each time getBaseUrl runs, so calling useSandbox after init still switches the host for
     * later URLs.
     */
    private boolean _isSandbox = false;
    /**
     * Each SharedPreferencesManager in this class is created from this context.
     */
    private Context _context;

    private String _partnerCode;
    private String _deviceOSVersion;
    private String _deviceName;
    private String _deviceId;
    private String _walletPaymentMerchantCode;
    private String _walletPaymentMerchantKey;
    private String _paymentMerchantCode;
    private String _paymentMerchantKey;

    /**
     * Each field holds at most one request of its kind; a new request call replaces the previous
     * one without notifying its callback.
     */
    private PPSRequestLoginObject _requestLoginObject;
    private PPSRequestSwitchAccountObject _requestSwitchAccountObject;
    private PSSRequestWebTopUpObject _requestWebTopUpObject;
    private PPSRequestWalletPaymentObject _requestWalletPaymentObject;
    private PPSRequestPaymentObject _requestPaymentObject;

//    region Initialization
    private void init(Context context) {
        // Once _isInit is set, a later context argument is ignored and the first context stays in
        // use.
        if(!_isInit) {
            _context = context;

            InfoManager infoManager = new InfoManager(context);
            _deviceOSVersion = infoManager.getOSVersion();
            _deviceName = infoManager.getDeviceName();
            _deviceId = infoManager.getDeviceId();

            _isInit = true;
        }
    }

    /**
     * The partner code is overwritten on each call and becomes the partner_code query value in
     * getBaseUrl.
     */
    public void initLogin(Context context, String partnerCode) {
        init(context);
        _partnerCode = partnerCode;

        _isInitLogin = true;
    }

    public void initWalletPayment(Context context, String merchantCode, String merchantKey) {
        init(context);

        _walletPaymentMerchantCode = merchantCode;
        _walletPaymentMerchantKey = merchantKey;

        _isInitWalletPayment = true;
    }

    public void initPayment(Context context, String merchantCode, String merchantKey) {
        init(context);

        _paymentMerchantCode = merchantCode;
        _paymentMerchantKey = merchantKey;

        _isInitPayment = true;
    }

    /**
     * init runs inside the initPayment call, so its repeat inside initWalletPayment returns at
     * once; both flags end up true.
     */
    public void initPaymentAndWalletPayment(Context context, String paymentMerchantCode, String paymentMerchantKey,
                                            String walletPaymentMerchantCode, String walletPaymentMerchantKey) {
        initPayment(context, paymentMerchantCode, paymentMerchantKey);
        initWalletPayment(context, walletPaymentMerchantCode, walletPaymentMerchantKey);
    }
//    endregion

//    region Getters
    public boolean isInitLogin() {
        // getLoginStatus uses this flag to report UNINITIALIZED before it consults the stored
        // login state.
        return _isInitLogin;
    }

    public boolean isInitWalletPayment() { return _isInitWalletPayment; }

    public boolean isInitPayment() { return _isInitPayment; }

    public String getPartnerCode() {
        return _partnerCode;
    }

    public String getWalletPaymentMerchantCode() { return _walletPaymentMerchantCode; }

    public String getWalletPaymentMerchantKey() { return _walletPaymentMerchantKey; }

    public String getPaymentMerchantCode() { return _paymentMerchantCode; }

    public String getPaymentMerchantKey() { return _paymentMerchantKey; }

    public String getDeviceOSVersion() { return _deviceOSVersion; }

    public String getDeviceName() { return _deviceName; }

    public String getDeviceId() { return _deviceId; }
//    endregion

//    region Login
    public static abstract class RequestLoginCallback extends PPSCallback {
        public abstract void onSuccess(String loginType, String gameToken);
    }

    /**
     * Only stores the request; getLoginUrl later reads the domain type from it.
     */
    public void requestLogin(PPSConstants.DomainType domainType, RequestLoginCallback callback) {
        _requestLoginObject = new PPSRequestLoginObject(domainType, callback);
    }

    /**
     * NONE makes appendUrlDomainType add an empty domain parameter.
     */
    public void requestLogin(RequestLoginCallback callback) {
        requestLogin(PPSConstants.DomainType.NONE, callback);
    }

    /**
     * Auto-login and game-token requests use the same field as login, so any of the three replaces
     * the others, and getCallback's default branch returns its callback.
     */
    public void requestAutoLogin(RequestLoginCallback callback) {
        _requestLoginObject = new PPSRequestLoginObject(callback);
    }

    public void requestGameToken(RequestLoginCallback callback) {
        _requestLoginObject = new PPSRequestLoginObject(callback);
    }

    public void clearRequestLoginObject() { _requestLoginObject = null; }

    public PPSRequestLoginObject getRequestLoginObject() { return _requestLoginObject; }

    /**
     * Each value is URL-encoded as UTF-8 and skipped when null; for example, partner code "AB 1"
     * becomes "?partner_code=AB+1", since URLEncoder encodes a space as a plus.
     */
    public String getBaseUrl() {
        SharedPreferencesManager sm = new SharedPreferencesManager(_context);
        String partnerCode = getPartnerCode();
        String deviceOSVersion = getDeviceOSVersion();
        String deviceName = getDeviceName();
        String deviceId = getDeviceId();
        // Read from preferences on every call, so setAppkey takes effect on the next URL built.
        String appKey = sm.getAppKey();

        String url;
        if (_isSandbox) { //Sandbox URL
            url = "http://sandbox.sdk-service.example/play/mobile/";
        } else {
            url = "https://api.sdk-service.example/play/mobile/";
        }

        try {
            if (partnerCode != null) {
                url += "?partner_code=" + URLEncoder.encode(partnerCode, "UTF-8");
            }

            // The platform parameter is added whatever the other values are.
            url += "&device_platform=Android";

            if (deviceOSVersion != null) {
                url += "&device_platform_version=" + URLEncoder.encode(deviceOSVersion, "UTF-8");
            }

            if (deviceName != null) {
                url += "&device_name=" + URLEncoder.encode(deviceName, "UTF-8");
            }

            if (deviceId != null) {
                url += "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
            }

            if (appKey != null) {
                url += "&app_key=" + URLEncoder.encode(appKey, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * The domain comes from the pending login request, or NONE when none is stored; for FACEBOOK
     * the URL ends with "&domain=facebook".
     */
    public String getLoginUrl() {
        String url = getBaseUrl();
        DomainType domainType = DomainType.NONE;

        if (_requestLoginObject != null) {
            domainType = _requestLoginObject.getDomainType();
        }

        url = appendUrlDomainType(url, domainType);

        return url;
    }

    /**
     * No domain parameter is added for auto-login.
     */
    public String getAutoLoginUrl() {
        String url = getBaseUrl();
        url += "&command=AUTOLOGIN";

        return url;
    }

    /**
     * The game partner code is appended as given, without the encoding used for the base
     * parameters.
     */
    public String getGameRequestTokenUrl(String gamePartnerCode) {
        String url = getBaseUrl();
        url += "&command=REQUESTTOKEN";
        url +="&target_partner_code=" + gamePartnerCode;

        return url;
    }
//    endregion

//    region SwitchAccount
    public static abstract class RequestSwitchAccountCallback extends PPSCallback {
        public abstract void onSuccess();
    }

    /**
     * Stores the request; getSwitchAccountUrl reads its domain type and getCallback its callback.
     */
    public void requestSwitchAccount(PPSConstants.DomainType domainType, RequestSwitchAccountCallback callback) {
        _requestSwitchAccountObject = new PPSRequestSwitchAccountObject(domainType, callback);
    }

    public PPSRequestSwitchAccountObject getRequestSwitchAccountObject() { return _requestSwitchAccountObject; }

    public void clearRequestSwitchAccountObject() { _requestSwitchAccountObject = null; }

    /**
     * The command goes before the domain, so for PLAY_ID the URL ends with
     * "&command=SWITCHACCOUNT&domain=playid".
     */
    public String getSwitchAccountUrl() {
        String url = getBaseUrl();
        url += "&command=SWITCHACCOUNT";
        DomainType domainType = DomainType.NONE;

        if (_requestSwitchAccountObject != null) {
            domainType = _requestSwitchAccountObject.getDomainType();
        }

        url = appendUrlDomainType(url, domainType);

        return url;
    }
//    endregion

//    region Bind Account
    public String getBindAccountUrl() {
        // Binding adds only its command, with no domain parameter.
        String url = getBaseUrl();
        url += "&command=BINDACCOUNT";

        return url;
    }
//    endregion

//    region TopUp
    public static abstract class RequestWebTopUpCallback extends PPSCallback {
        public abstract void onSuccess();
    }

    /**
     * No URL is built here; the stored callback is found through getCallback with
     * ACTION_MODE_WEB_TOP_UP.
     */
    public void requestWebTopUp(PPSConstants.WebTopUpMode mode, RequestWebTopUpCallback callback) {
        _requestWebTopUpObject = new PSSRequestWebTopUpObject(mode, callback);
    }

    public PSSRequestWebTopUpObject getRequestWebTopUpObject() { return _requestWebTopUpObject; }

    public void clearRequestWebTopUpObject() { _requestWebTopUpObject = null; }
//    endregion

//    region WalletPayment
    public static abstract class RequestWalletPaymentCallback extends PPSCallback {
        public abstract void onSuccess(String orderCode);
    }

    /**
     * The item fields, amount included, are kept as strings exactly as passed.
     */
    public void requestWalletPayment(String transactionId, String customerId, String itemName, String itemAmount,
                                     String itemCurrency, RequestWalletPaymentCallback callback) {
        _requestWalletPaymentObject = new PPSRequestWalletPaymentObject(transactionId, customerId, itemName,
                itemAmount, itemCurrency, callback);
    }

    public PPSRequestWalletPaymentObject getRequestWalletPaymentObject() { return _requestWalletPaymentObject; }

    public void clearRequestWalletPaymentObject() { _requestWalletPaymentObject = null; }
//    endregion

//    region Payment
    public static abstract class RequestPaymentCallback extends PPSCallback {
        public abstract void onSuccess(String orderCode);
    }

    /**
     * Replaces any earlier pending payment; getCallback returns its callback for
     * ACTION_MODE_PAYMENT.
     */
    public void requestPayment(String transactionId, String customerId, RequestPaymentCallback callback) {
        _requestPaymentObject = new PPSRequestPaymentObject(transactionId, customerId, callback);
    }

    public PPSRequestPaymentObject getRequestPaymentObject() { return _requestPaymentObject; }

    public void clearRequestPaymentObject() { _requestPaymentObject = null; }
//    endregion

    public Context getContext() { return _context; }

    // Picks the pending request's callback by request code; anything unknown falls back to login
    public PPSCallback getCallback(int identifierCode) {
        // Stays null when the pending object for the chosen code is absent, for example after its
        // clear method ran.
        PPSCallback callback = null;

        switch (identifierCode) {
            case PPSConstants.ACTION_MODE_SWITCH_ACCOUNT:
                PPSRequestSwitchAccountObject requestSwitchAccountObject = getRequestSwitchAccountObject();
                if (requestSwitchAccountObject != null) {
                    callback = requestSwitchAccountObject.getRequestSwitchAccountCallback();
                }
                break;
            case PPSConstants.ACTION_MODE_WEB_TOP_UP:
                PSSRequestWebTopUpObject requestWebTopUpObject = getRequestWebTopUpObject();
                if (requestWebTopUpObject != null) {
                    callback = requestWebTopUpObject.getRequestWebTopUpCallback();
                }
                break;
            case PPSConstants.ACTION_MODE_WALLET_PAYMENT:
                PPSRequestWalletPaymentObject requestWalletPaymentObject = getRequestWalletPaymentObject();
                if (requestWalletPaymentObject != null) {
                    callback = requestWalletPaymentObject.getRequestWalletPaymentCallback();
                }
                break;
            case PPSConstants.ACTION_MODE_PAYMENT:
                PPSRequestPaymentObject requestPaymentObject = getRequestPaymentObject();
                if (requestPaymentObject != null) {
                    callback = requestPaymentObject.getRequestPaymentCallback();
                }
                break;
            // Login, auto-login and game token share one field, so any code not matched above,
            // whatever its value, returns that field's callback.
            default:
                PPSRequestLoginObject requestLoginObject = getRequestLoginObject();
                if (requestLoginObject != null) {
                    callback = requestLoginObject.getRequestLoginCallback();
                }
                break;
        }

        return callback;
    }

//    region Getter Setters
    public LoginStatus getLoginStatus() {
        // LOGGED_OUT is the default, kept when login is initialized but preferences report no
        // login.
        LoginStatus loginStatus = LoginStatus.LOGGED_OUT;
        boolean isInitLogin = isInitLogin();

        if (isInitLogin) {
            SharedPreferencesManager sm = new SharedPreferencesManager(_context);
            boolean isLoggedIn = sm.isLoggedIn();

            if (isLoggedIn) {
                loginStatus = LoginStatus.LOGGED_IN;
            }
        } else {
            // Without initLogin the result is UNINITIALIZED even if preferences hold a logged-in
            // state.
            loginStatus = LoginStatus.UNINITIALIZED;
        }

        return loginStatus;
    }

    public String getAppkey() {
        // The app key lives in preferences rather than a field; each call builds a new manager
        // from the stored context.
        SharedPreferencesManager sm = new SharedPreferencesManager(_context);
        return sm.getAppKey();
    }

    public void setAppkey(String appkey) {
        SharedPreferencesManager sm = new SharedPreferencesManager(_context);
        sm.setAppKey(appkey);
    }

    public void setIsPlayMobile(boolean isPlayMobile) {
        // Stored through preferences like the app key; this class does not read it anywhere else.
        SharedPreferencesManager sm = new SharedPreferencesManager(_context);
        sm.setPlayMobile(isPlayMobile);
    }

    public boolean getPlayMobile() {
        SharedPreferencesManager sm = new SharedPreferencesManager(_context);

        return sm.getPlayMobile();
    }

    public boolean isLoggedIn() {
        // Only LOGGED_IN gives true, so an uninitialized login also reads as not logged in.
        boolean isLoggedIn = false;
        LoginStatus loginStatus = getLoginStatus();

        if(loginStatus == LoginStatus.LOGGED_IN) {
            isLoggedIn = true;
        }

        return isLoggedIn;
    }

    public void useSandbox(boolean isSandbox) {
        // Affects only URLs built after this call; a URL already returned keeps its host.
        this._isSandbox = isSandbox;
    }

    public boolean isSandbox() {
        return _isSandbox;
    }
//    endregion

//    region Failure message
    public String getFailureMessage(int code, String description) {
        // The description goes between single quotes, its backslashes and single quotes escaped.
        // For example, code 5 with "can't connect" gives {code:5,description:'can\'t connect'}.
        return "{code:" + code + ",description:'"
                + String.valueOf(description).replace("\\", "\\\\").replace("'", "\\'") + "'}";
    }
//    endregion

//    region Helper
    private String appendUrlDomainType(String url, DomainType domainType) {
        // A domain parameter is always appended; a null domainType would throw
        // NullPointerException at this switch.
        switch (domainType) {
            case PLAY_ID:
                url += "&domain=" + "playid";
                break;
            case FACEBOOK:
                url+= "&domain=" + "facebook";
                break;
            case LINE:
                url += "&domain=" + "line";
                break;
            case GOOGLE_PLUS:
                url += "&domain=" + "googleplus";
                break;
            case GUEST:
                url += "&domain=" + "guest";
                break;
            // NONE and any constant not listed above both give "&domain=" with an empty value.
            case NONE:
            default:
                url += "&domain=";
                break;
        }

        return url;
    }
//    endregion
}
