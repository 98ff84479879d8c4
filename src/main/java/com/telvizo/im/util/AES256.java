/*
 * Subclass returned by AES.aes256(); setKey defers to the base class, which returns this same
 * instance.
 */
package com.telvizo.im.util;

class AES256 extends AES {
    @Override
    public AES setKey(byte[] key) {
        return super.setKey(key);
    }

    @Override
    public byte[] encrypt(String content) {
        return new byte[0];
    }

    @Override
    public String decrypt(byte[] content) {
        return null;
    }
}
