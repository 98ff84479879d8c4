/*
 * Exposes a success flag, a numeric code and an error text.
 */
package android.app.mvp.core;

/**
 * 服务器返回包的格式规范
 *
 */
public interface IResponse {

    boolean isSuccess();

    int getCode();

    String getError();
}
