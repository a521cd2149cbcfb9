package com.evvinex.playparksdk.internal.utils.security;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {
    public static final String DEFAULT_X_FORM = "AES/ECB/PKCS7Padding";
    public static final int KEY_SIZE = 128;

    /**
     * Randomly generates an encoded key for AES algorithm.
     * Returns null if an error occurred.
     *
     * @return A Base64 encoded AES key.
     */
    public String getKeyBase64() {
        String rtn = null;

        byte[] enc = getKeyBytes();
        if (enc != null) {
            rtn = Base64.encodeToString(enc, Base64.DEFAULT);
        }

        return rtn;
    }

    /**
     * Randomly generates an encoded key for AES algorithm.
     * Returns null if an error occurred.
     *
     * @return An encoded AES key.
     */
    @SuppressLint("TrulyRandom")
    public byte[] getKeyBytes() {
        byte[] rtn = null;

        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

            kgen.init(KEY_SIZE, sr);
            SecretKey skey = kgen.generateKey();
            rtn = skey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * Encrypt with default transformation. The plain text will be treated as a UTF-8 String.
     *
     * @param base64Key         The Base64 encoded key for AES encryption.
     * @param plainTextAsString The text need encrypting, will convert to UTF-8 String bytes.
     * @return The encrypted text in Base64 format.
     * @throws Exception thrown if error occurred.
     */
    public String encrypt(String base64Key, String plainTextAsString) throws Exception {
        byte[] key = Base64.decode(base64Key, Base64.DEFAULT);
        return encrypt(key, plainTextAsString);
    }

    /**
     * Encrypt with default transformation.
     *
     * @param key               The key need to encrypt the plain text.
     * @param plainTextAsString The text need encrypting, will convert to UTF-8 String bytes.
     * @return The encrypted text in Base64 format.
     * @throws Exception thrown if error occurred.
     */
    public String encrypt(byte[] key, String plainTextAsString) throws Exception {
        byte[] plainTextAsByte = plainTextAsString.getBytes("UTF-8");
        byte[] cipherTextAsByte = encrypt(key, plainTextAsByte);
        return Base64.encodeToString(cipherTextAsByte, Base64.DEFAULT);
    }

    /**
     * Encrypt with default transformation.
     *
     * @param key            The key need to encrypt the plain text.
     * @param plainTextAsArr The text need encrypting. In UTF-8 encoding.
     * @return The encrypted text in encoded in bytes.
     * @throws Exception thrown if error occurred.
     */
    public byte[] encrypt(byte[] key, byte[] plainTextAsArr) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, DEFAULT_X_FORM);
        Cipher cipher = Cipher.getInstance(DEFAULT_X_FORM);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(plainTextAsArr);
    }

    /**
     * Decrypt with default transformation.
     *
     * @param base64Key          The Base64 encoded key for AES decryption.
     * @param cipherTextAsBase64 The text need decrypting.
     * @return The decrypted data in byte array.
     * @throws Exception thrown if error occurred.
     */
    public byte[] decrypt(String base64Key, String cipherTextAsBase64) throws Exception {
        byte[] key = Base64.decode(base64Key, Base64.DEFAULT);
        byte[] data = Base64.decode(cipherTextAsBase64, Base64.DEFAULT);
        return decrypt(key, data);
    }

    /**
     * Decrypt with default transformation.
     *
     * @param key                The key for AES decryption.
     * @param cipherTextAsBase64 The text need decrypting.
     * @return The decrypted data in byte array.
     * @throws Exception thrown if error occurred.
     */
    public byte[] decrypt(byte[] key, String cipherTextAsBase64) throws Exception {
        byte[] data = Base64.decode(cipherTextAsBase64, Base64.DEFAULT);
        return decrypt(key, data);
    }

    /**
     * Decrypt with default transformation.
     *
     * @param key                 The key for AES decryption.
     * @param cipherTextAsByteArr The text need decrypting.
     * @return The decrypted data in byte array.
     * @throws Exception thrown if error occurred.
     */
    public byte[] decrypt(byte[] key, byte[] cipherTextAsByteArr) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, DEFAULT_X_FORM);
        Cipher cipher = Cipher.getInstance(DEFAULT_X_FORM);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(cipherTextAsByteArr);
    }

}
