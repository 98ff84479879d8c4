/*
 * Model contract whose generic end method returns a value of the type it receives.
 */
package android.app.mvp.framework;

public interface IModel {
    <T> T end(T t);
}
