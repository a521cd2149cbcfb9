/*
 * Drives the SDK as a game would. The constructor selects the sandbox and runs the login and
 * payment inits. After that, login and pay each register a callback with the SDK and start the
 * SDK's web screen in the matching mode. The callback has to be registered before the screen
 * starts, because the screen looks up the pending request and its callback by mode. The user id
 * that the login callback stores is the one pay later sends.
 */
package com.evvinex.playparksdk.example;

import android.app.Activity;
import android.content.Intent;

import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PPSWebViewActivity;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

/** A short game using the SDK: it logs the player in, then pays, and prints every callback. */
public class ExampleGame {

    private final Activity _activity;
    private final PlayparkSDKInternal _sdk = PlayparkSDKInternal.INSTANCE;
    private String _userId;

    public ExampleGame(Activity activity) {
        _activity = activity;
        _sdk.useSandbox(true);
        _sdk.initLogin(activity, "GAME01");
        _sdk.initPayment(activity, "MERCHANT01", "merchant-key");
    }

    public void login() {
        _sdk.requestLogin(PPSConstants.DomainType.PLAY_ID, new PlayparkSDKInternal.RequestLoginCallback() {
            @Override
            public void onSuccess(String userId, String token) {
                _userId = userId;
                System.out.println("login callback: userid=" + userId + " token=" + token);
            }

            @Override
            public void onFailure(String message) {
                System.out.println("login callback: failure " + message);
            }
        });
        openSdkScreen(PPSConstants.ACTION_MODE_LOGIN);
    }

    public void pay(String transactionId) {
        // Until a login callback has succeeded, _userId is null and is passed to the SDK as null.
        _sdk.requestPayment(transactionId, _userId, new PlayparkSDKInternal.RequestPaymentCallback() {
            @Override
            public void onSuccess(String orderCode) {
                System.out.println("payment callback: paid, token=" + orderCode);
            }

            @Override
            public void onFailure(String message) {
                System.out.println("payment callback: failure " + message);
            }
        });
        openSdkScreen(PPSConstants.ACTION_MODE_PAYMENT);
    }

    private void openSdkScreen(int mode) {
        _activity.startActivity(new Intent(_activity, PPSWebViewActivity.class)
                .putExtra(PPSWebViewActivity.EXTRA_MODE, mode));
    }
}
