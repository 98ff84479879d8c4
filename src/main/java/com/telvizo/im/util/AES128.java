/*
 * Encrypts strings to bytes and back with the platform AES cipher, encoding text as UTF-8. getKey
 * picks the key for each operation through the user_key flag: after reset, and so after setKey,
 * the next call yields DEFAULT_KEY and sets the flag, and later calls yield the stored password
 * until the next reset.
 */
package com.telvizo.im.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AES128 extends AES {
    private final String CHARSET_NAME = "UTF-8";
    private final String ALGORITHM = "AES";

    private byte[] password;

    private boolean user_key = false;

    AES128() {
        super();
    }

    @Override
    public AES reset() {
        user_key = false;
        return super.reset();
    }

    protected synchronized byte[] getKey() {
        if (user_key) {
            return password;
        } else {
            user_key = true;
            return DEFAULT_KEY;
        }
    }

    @Override
    public synchronized AES setKey(byte[] key) {

        password = key;

        return reset();
    }

    @Override
    public byte[] encrypt(String content) {
        byte[] result;

        // Any failure, such as a key length AES rejects, is logged and rethrown as
        // IllegalStateException; decrypt logs and returns null instead.
        try {
            result = crypt(Cipher.ENCRYPT_MODE, getKey(), content.getBytes(CHARSET_NAME));
        } catch (Exception e) {
            Logger.getLogger(this).debug(e.getMessage());
            throw new IllegalStateException(e);
        }

        return result;
    }

    @Override
    public String decrypt(byte[] content) {
        String result;

        try {
            result = new String(crypt(Cipher.DECRYPT_MODE, getKey(), content), CHARSET_NAME);
        } catch (Exception e) {
            Logger.getLogger(this).debug(e.getMessage());
            result = null;
        }

        return result;
    }

    private byte[] crypt(int opmode, byte[] key, byte[] raw) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(opmode, new SecretKeySpec(key, ALGORITHM));

        return cipher.doFinal(raw);
    }
}
