/*
 * Checked exception that carries an integer code alongside its message, readable through getCode.
 */
package com.telvizo.client.exception;

public class ClientException extends Exception {

    private final int mCode;

    public int getCode() {
        return mCode;
    }

    public ClientException(int code, String msg) {
        super(msg);
        mCode = code;
    }
}
