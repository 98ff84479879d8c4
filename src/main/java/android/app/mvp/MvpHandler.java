/*
 * Holds one process-wide exception hook; handle returns false when no hook is installed, otherwise
 * whatever the hook's onExceptionCaught answers.
 */
package android.app.mvp;

/**
 * 全局异常处理：Presenter 在请求抛出异常时先交给它，再回调 onError。
 */
public abstract class MvpHandler {
    private static MvpHandler sHandler;

    public static void override(MvpHandler handler) {
        sHandler = handler;
    }

    public static boolean handle(int request_code, MvpException error) {
        return sHandler != null && sHandler.onExceptionCaught(request_code, error);
    }

    protected abstract boolean onExceptionCaught(int request_code, MvpException error);
}
