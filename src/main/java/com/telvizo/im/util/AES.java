/*
 * Entry point for string encryption: aes128() and aes256() return subclasses that override these
 * methods, and setKey and reset return the same instance so calls chain, as in
 * aes128().setKey(k).encrypt(s).
 */
package com.telvizo.im.util;

public class AES {

    protected static final byte[] DEFAULT_KEY = "PLACEHOLDER_KEY_".getBytes();

    protected AES() {}

    public AES setKey(byte[] key) {
        return this;
    }

    public byte[] encrypt(String content) {
        return content.getBytes();
    }

    public String decrypt(byte[] content) {
        return new String(content);
    }

    public static AES aes() {
        return new AES();
    }

    public static AES aes128() {
        return new AES128();
    }

    public static AES aes256() {
        return new AES256();
    }

    public AES reset() {
        return this;
    }
}
