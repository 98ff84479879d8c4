package com.telvizo.client.util.adapter;

/**
 * The type Multi item type support.
 *
 * @param <T> the type parameter
 */
public interface MultiItemTypeSupport<T>
{
    /**
     * Gets item view type.
     *
     * @param position the position
     * @param item     the item
     * @return the item view type
     */
    int getItemViewType(int position, T item);

    /**
     * Gets layout id.
     *
     * @param position the position
     * @param item     the item
     * @return the layout id
     */
    int getLayoutId(int position, T item);

    /**
     * Gets view type count.
     *
     * @return the view type count
     */
    int getViewTypeCount();
}
