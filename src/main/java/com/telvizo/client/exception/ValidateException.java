/*
 * ClientException subclass used for validation failures.
 */
package com.telvizo.client.exception;

import android.content.Context;

public class ValidateException extends ClientException {

    public ValidateException(int code, String msg) {
        super(code, msg);
    }

    public ValidateException(Context context, int resid) {
        // The string resource id serves as the error code, and its text, resolved through the
        // context, becomes the message.
        super(resid, context.getString(resid));
    }

}
