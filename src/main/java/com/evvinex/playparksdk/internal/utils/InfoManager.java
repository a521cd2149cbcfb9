/*
 * Gives the device facts that the SDK sends: the OS release and a manufacturer-plus-model name
 * from Build, and the secure ANDROID_ID.
 */
package com.evvinex.playparksdk.internal.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads the device facts that the SDK sends with its requests.
 */
public class InfoManager {

    private Context _context;

    public InfoManager(Context context) {
        this._context = context;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceId() {
        // Only this method uses the context passed to the constructor.
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
