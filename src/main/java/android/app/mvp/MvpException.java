/*
 * Carries a failed request's error code and message; wrapping a cause sets code -1 and copies the
 * cause's message, or null when the cause is null.
 */
package android.app.mvp;

/**
 * 请求失败：服务器返回的错误码与信息，或请求过程中抛出的异常。
 */
public class MvpException extends RuntimeException {
    private final int mCode;

    public MvpException(int code, String message) {
        super(message);
        mCode = code;
    }

    public MvpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        mCode = -1;
    }

    public int getCode() {
        return mCode;
    }
}
