/*
 * Model that takes a start position and page size, returning an IPageModel for chaining.
 */
package android.app.mvp.framework;

public interface IPageModel extends IModel {
    IPageModel setPage(long start,int pageSize);
}
