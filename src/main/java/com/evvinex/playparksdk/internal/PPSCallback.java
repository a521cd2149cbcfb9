/*
 * Base class for SDK callbacks; the default onFailure only logs the message.
 */
package com.evvinex.playparksdk.internal;

import android.util.Log;

public abstract class PPSCallback {

    public void onFailure(String message) {
        Log.e(PPSConstants.LOG_TAG, "onFailure: " + message);
    }
}
