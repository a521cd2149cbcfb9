/*
 * Round-trip checks for the security helpers. AESEncryption's generated Base64 key must decode to
 * KEY_SIZE bits, and decrypting with that key must give back the original text. RSAEncryption must
 * decrypt with a freshly generated 1024-bit private key what it encrypted with the matching public
 * key. Its one-argument encrypt, which uses its built-in key, must give a 128-byte result.
 */
package com.evvinex.playparksdk.internal.utils.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void aesRoundTrip() throws Exception {
        AESEncryption aes = new AESEncryption();
        String key = aes.getKeyBase64();
        // KEY_SIZE is in bits and the decoded key is in bytes, so a 256-bit size would need 32
        // bytes.
        assertEquals(AESEncryption.KEY_SIZE / 8, Base64.decode(key, Base64.DEFAULT).length);
        String cipherText = aes.encrypt(key, "top-up 100 THB");
        // This only shows the text is not returned unchanged; the decrypt below checks the
        // content.
        assertNotEquals("top-up 100 THB", cipherText);
        assertEquals("top-up 100 THB", new String(aes.decrypt(key, cipherText), StandardCharsets.UTF_8));
    }

    @Test
    public void rsaRoundTripAndEmbeddedKey() throws Exception {
        RSAEncryption rsa = new RSAEncryption();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] plain = "app key".getBytes(StandardCharsets.UTF_8);
        // Both encrypt and decrypt are given the same OAEP transformation, because decrypting with
        // another padding would not recover the text.
        byte[] cipherText = rsa.encrypt(plain, pair.getPublic(), "RSA/ECB/OAEPPadding");
        assertEquals("app key", new String(rsa.decrypt(cipherText, pair.getPrivate(), "RSA/ECB/OAEPPadding"),
                StandardCharsets.UTF_8));

        // The embedded public key is 1024 bits: its cipher text is 128 bytes.
        assertEquals(128, Base64.decode(rsa.encrypt("app key"), Base64.DEFAULT).length);
    }
}
