package com.evvinex.playparksdk.internal.utils.security;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSAEncryption {

    private static final String PUBLIC_KEY_MODULUS = "z/mSoJN9fLcdrLb9FaNJC1i1ACr1jDdYkPL+G+FVAsBZWvhkO3l8kv8tdeN46GPEho3hHvQRGkhqBf+LEoLCARDvh10Zi3K0IhQcHCDtzjtUtc3dIU5RCmDvL1xbU3htSFEvYLbfUl9dJ6k/jkJmA4trZPh8Av/+zv/9mKttzK0=";
    private static final String PUBLIC_KEY_EXPONENT = "AQAB";

    private static final String DEFAULT_X_FORM = "RSA/ECB/OAEPPadding";

    /**
     * Encrypt some data with public key. It will use {@link #encrypt(String, String)} with default transform.
     */
    public String encrypt(String plainText) throws Exception {
        return encrypt(plainText, DEFAULT_X_FORM);
    }

    /**
     * Encrypt some data with public key. The plain text will be treated as a UTF-8 String.
     *
     * @param plainTextAsString The text need encrypting, will convert to UTF-8 String bytes.
     * @return The encrypted Base64 text.
     * @throws Exception thrown if error occurred.
     */
    public String encrypt(String plainTextAsString, String xform) throws Exception {
        if (plainTextAsString == null) {
            return null;
        }

        byte[] plainTextAsByte = plainTextAsString.getBytes("UTF-8");

        return encrypt(plainTextAsByte, xform);
    }

    /**
     * Encrypt some data with public key. It will use {@link #encrypt(byte[], String)} with default transform.
     */
    public String encrypt(byte[] plainTextAsByte) throws Exception {
        return encrypt(plainTextAsByte, DEFAULT_X_FORM);
    }

    /**
     * Encrypt some data with public key.
     *
     * @param plainTextAsByte The data need encrypting.
     * @param xForm           The transformation. For example: "RSA/ECB/OAEPPadding".
     * @return The encrypted Base64 text.
     * @throws Exception thrown if error occurred.
     */
    public String encrypt(byte[] plainTextAsByte, String xForm) throws Exception {
        if (plainTextAsByte == null) {
            return null;
        }

        PublicKey pubk = getPublicKey();

        byte[] cipherTextAsByte = encrypt(plainTextAsByte, pubk, xForm);
        return Base64.encodeToString(cipherTextAsByte, Base64.DEFAULT);
    }

    /**
     * Encrypt some data with public key.
     *
     * @param plainTextAsByte The data need encrypting.
     * @param key             The public key object.
     * @param xForm           The transformation. For example: "RSA/ECB/OAEPPadding".
     * @return The encrypted text.
     * @throws Exception thrown if error occurred.
     */
    @SuppressLint("TrulyRandom")
    public byte[] encrypt(byte[] plainTextAsByte, PublicKey key, String xForm) throws Exception {
        Cipher cipher = Cipher.getInstance(xForm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(plainTextAsByte);
    }

    /**
     * Decrypt some data with private key.
     *
     * @param cipherTextAsByte The encrypted text.
     * @param key              The private key object.
     * @param xForm            The transformation. For example: "RSA/ECB/OAEPPadding".
     * @return The plain text.
     * @throws Exception thrown if error occurred.
     */
    public byte[] decrypt(byte[] cipherTextAsByte, PrivateKey key, String xForm) throws Exception {
        Cipher cipher = Cipher.getInstance(xForm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(cipherTextAsByte);
    }

    /**
     * Build the public key object from the embedded modulus and exponent.
     *
     * @return The public key object.
     * @throws Exception thrown if error occurred.
     */
    public PublicKey getPublicKey() throws Exception {
        byte[] modulusByte = Base64.decode(PUBLIC_KEY_MODULUS, Base64.DEFAULT);
        byte[] publicExponentByte = Base64.decode(PUBLIC_KEY_EXPONENT, Base64.DEFAULT);

        BigInteger modulus = new BigInteger(1, modulusByte);
        BigInteger publicExponent = new BigInteger(1, publicExponentByte);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
        return keyFactory.generatePublic(publicKeySpec);
    }
}
