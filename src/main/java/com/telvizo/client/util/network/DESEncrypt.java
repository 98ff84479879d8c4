/*
 * Encrypts and decrypts strings with a DES key built from a key string. The constructor prepares
 * one cipher per direction with the same key. encrypt turns UTF-8 text into ciphertext and returns
 * it as single-line Base64, and decrypt reverses both steps. Any exception in the constructor,
 * encrypt or decrypt is rethrown wrapped in a RuntimeException.
 */
package com.telvizo.client.util.network;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypt {

    public static final String DEFAULT_CHARSET = "UTF-8";

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public DESEncrypt(String strKey) {
        try {
            // getBytes uses the platform default charset, so a non-ASCII key string can give
            // different key bytes on different platforms.
            Key key = getKey(strKey.getBytes());
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String encrypt(String plainText) {
        try {
            // Encode the string into bytes using utf-8
            byte[] encryptedBytes = encrypt(plainText.getBytes(DEFAULT_CHARSET));
            // NO_WRAP keeps the Base64 output on one line, so the CRLF flag changes nothing here.
            return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP | Base64.CRLF), DEFAULT_CHARSET);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String decrypt(String cipherText) {
        try {
            // Decode the Base64 text into bytes
            byte[] encryptedBytes = Base64.decode(cipherText, Base64.CRLF);
            return new String(decrypt(encryptedBytes), DEFAULT_CHARSET);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] decrypt(byte[] encrypedData) throws Exception {
        return decryptCipher.doFinal(encrypedData);
    }

    private byte[] encrypt(byte[] data) throws Exception {
        return encryptCipher.doFinal(data);
    }

    /**
     * Only the first 8 bytes are used. A 3-byte key string is followed by five zero bytes, and
     * bytes past the eighth are ignored.
     */
    private Key getKey(byte[] arrBTmp) throws Exception {
        // Create an array of 8 bytes for the key
        byte[] arrB = new byte[8];

        // Copy at most 8 bytes of the original array into the new array
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }

        // Generate
        return new SecretKeySpec(arrB, "DES");
    }
}
