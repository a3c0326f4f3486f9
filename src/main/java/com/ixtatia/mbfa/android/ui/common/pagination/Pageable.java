package com.ixtatia.mbfa.android.ui.common.pagination;

import java.util.List;

/**
 * Interface for adding methods for pagination functions to an adapter
 */
public interface Pageable<V> {

    /**
     * Adds the passed list of view objects to the current list, regardless of duplicates
     *
     * @param viewObjects The list of view objects to add
     */
    void addItems(List<V> viewObjects);

    /**
     * Adds the passed single view object to the current list, regardless of duplicates
     *
     * @param viewObject The view objects to add
     */
    void addItem(V viewObject);

    /**
     * Adds the passed single view object to the current list at the given index, regardless of 
     * duplicates
     *
     * @param viewObject The view objects to add
     */
    void addItemAt(V viewObject, int index);

    /**
     * Removes a single item from the current list and reports the change to the adapter
     *
     * @param viewObject the item to remove
     */
    void removeItem(V viewObject);

    /**
     * Updates a single item from the current list and reports the change to the adapter
     *
     * @param viewObject the item to update
     */
    void updateItem(V viewObject);

    /**
     * @param viewObject The object to get index of
     * @return The index of the given {@code viewObject} or -1 if not found
     */
    int indexOfItem(V viewObject);

    /**
     * @return the number of items in the underlying data list
     */
    int getItemCount();

    /**
     * Shows a loading row at the list end; PageDetector removes it when the next item or
     * completion arrives.
     */
    void addLoadingFooter();

    /**
     * Must be harmless when no footer is present, since PageDetector calls it on every item and at
     * completion.
     */
    void removeLoadingFooter();
}
