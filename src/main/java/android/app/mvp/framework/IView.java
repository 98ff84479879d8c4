/*
 * View contract that receives failures as request code, error code and message.
 */
package android.app.mvp.framework;

/**
 * 抽象的View类，应该尽量不要有直接相关的android类对象
 */
public interface IView {
    void onError(int request_code, int error_code, String error_msg);
}
