package com.evvinex.playparksdk.internal.utils.security;

import android.util.Base64;
import android.util.Log;

import com.evvinex.playparksdk.internal.PPSConstants;

public class Encryption {

    /**
     * Makes a fresh random AES key and encrypts it with the embedded RSA public key, so that only
     * the server can read it. The Base64 text has no line breaks, as it travels in URLs and
     * JavaScript calls. Returns null if an error occurred.
     */
    public String generateAppKey() {
        try {
            RSAEncryption rsa = new RSAEncryption();
            byte[] cipherText = rsa.encrypt(new AESEncryption().getKeyBytes(), rsa.getPublicKey(),
                    "RSA/ECB/OAEPPadding");
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(PPSConstants.LOG_TAG, "generateAppKey error: ", e);
            return null;
        }
    }
}
